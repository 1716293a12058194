/*
 * Shows friends in a grid where tapping toggles selection, marked by a check icon on each chosen
 * cell. The item list is copied at construction, while the selected list is kept as given, so
 * toggles change the caller's list directly. Friends whose ranking is 0 stay in the list but their
 * cells are hidden.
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

public class SelectableFriendAdapter extends BaseAdapter {
	
	private Context context;
	private List items;
	private List selected;
	private int itemWidth;
	
	public SelectableFriendAdapter(Context context, int columnCount, List items, List selected) {
		this.context = context;
		this.items = new ArrayList(items);
		this.selected = selected;
		// Cell width is screen width over columnCount + 2 with integer division; 1080 px with 5
		// columns gives 154 px.
		itemWidth = MyApplication.getInstance().getDisplayMetrics2().widthPixels / (columnCount+2);
	}
	
	public List getSelected() {
		return selected;
	}

	public void toggleSelection(int position) {
		Friend friend = (Friend) items.get(position);
		// Membership uses equals, and a friend is added only when absent, so this method never
		// puts it in selected twice.
		if (selected.contains(friend)) {
			selected.remove(friend);
		} else {
			selected.add(friend);
		}
		notifyDataSetChanged();
	}
	
	public View createItemView(int position) {
		LinearLayout v = new LinearLayout(context);
		LayoutInflater.from(context).inflate(R.layout.listitem_avatar_label, v);
		SelectableFriendHolder holder = new SelectableFriendHolder(this);
		holder.avatarView = (ImageView) v.findViewById(R.id.avatarImageView);
		holder.avatarView.getLayoutParams().width = itemWidth;
		holder.avatarView.getLayoutParams().height = itemWidth;
		holder.nameView = (TextView) v.findViewById(R.id.nameTextView);
		holder.checkView = v.findViewById(R.id.checkImageView);
		v.setTag(holder);
		return v;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		View v = currentView;
		if (v == null) {
			v = createItemView(position);
		}
		SelectableFriendHolder holder = (SelectableFriendHolder) v.getTag();
		Friend f = (Friend) items.get(position);
		holder.friend = f;
		ChessAppUtils.displayPrimaryImage(f.getPortrait(), holder.avatarView);
		holder.nameView.setText(f.getName());
		// INVISIBLE keeps the check's space in the layout; both states are set because cells are
		// recycled.
		holder.checkView.setVisibility(selected.contains(f) ? View.VISIBLE : View.INVISIBLE);
		// Visibility is reset on every bind since a recycled cell may have been hidden.
		v.setVisibility(f.getRanking() == 0 ? View.GONE : View.VISIBLE);
		return v;
	}

}
