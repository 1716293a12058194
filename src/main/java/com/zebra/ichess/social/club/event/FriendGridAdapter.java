/*
 * Backs a grid of friend avatars with names, optionally followed by one extra add-player cell at
 * the end. Each cell is a LinearLayout built once and reused, carrying a FriendGridHolder that
 * getView refills for its position. Friends whose ranking is 0 stay in the list and are counted,
 * but their cells are hidden.
 */
package com.zebra.ichess.social.club.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendGridAdapter extends BaseAdapter {
	
	private Context context;
	private List items;
	private int itemWidth;
	private boolean showAddButton;
	
	public FriendGridAdapter(Context context, int columnCount) {
		this.context = context;
		this.items = new ArrayList();
		// Cell width is the screen width divided by columnCount + 2 with integer division; 1080 px
		// and 4 columns give 180 px.
		itemWidth = MyApplication.getInstance().getDisplayMetrics2().widthPixels / (columnCount+2);
	}
	
	public FriendGridAdapter(Context context, int columnCount, List data) {
		this.context = context;
		// The given list is stored, not copied, so removeItem also changes the caller's list.
		this.items = data;
		itemWidth = MyApplication.getInstance().getDisplayMetrics2().widthPixels / (columnCount+2);
	}

	public List getItems() {
		return items;
	}
	
	public void removeItem(int position) {
		if (position < items.size()) {
			items.remove(position);
			notifyDataSetChanged();
		}
	}
	
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	public void setShowAddButton(boolean show) {
		// Does not refresh the grid by itself; the new count shows on the next redraw.
		showAddButton = show;
	}
	
	public View createItemView(int position) {
		LinearLayout v = new LinearLayout(context);
		LayoutInflater.from(context).inflate(R.layout.listitem_avatar_label, v);
		FriendGridHolder holder = new FriendGridHolder(this);
		holder.avatarView = (ImageView) v.findViewById(R.id.avatarImageView);
		// Avatars are made square at the computed cell width.
		holder.avatarView.getLayoutParams().width = itemWidth;
		holder.avatarView.getLayoutParams().height = itemWidth;
		holder.nameView = (TextView) v.findViewById(R.id.nameTextView);
		v.setTag(holder);
		return v;
	}
	
	@Override
	public int getCount() {
		return showAddButton ? items.size()+1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item behind it, so it yields null.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		if (currentView == null) {
			currentView = createItemView(position);
		}
		FriendGridHolder holder = (FriendGridHolder) currentView.getTag();
		if (position < items.size()) {
			Friend f = (Friend) items.get(position);
			holder.friend = f;
			ChessAppUtils.displayPrimaryImage(f.getPortrait(), holder.avatarView);
			holder.nameView.setText(f.getName());
			// Visibility is set in both branches because a recycled cell may have been hidden
			// before.
			currentView.setVisibility(f.getRanking() == 0 ? View.GONE : View.VISIBLE);
		} else {
			// A null friend marks the add cell for whoever reads the holder.
			holder.friend = null;
			ChessAppUtils.displayPrimaryImage("drawable://"+R.drawable.icon_user_add, holder.avatarView);
			holder.nameView.setText("添加选手");
			currentView.setVisibility(View.VISIBLE);
		}
		return currentView;
	}

}
