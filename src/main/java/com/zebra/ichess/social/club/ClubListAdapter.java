/*
 * Backs a list of clubs looked up by id through the shared ClubManager, and redraws the list
 * whenever the manager reports a change to any listed club. setClubIds drops the adapter's old
 * registrations, then registers for and fetches each new id in turn, so row positions follow the
 * order of the given array.
 */
package com.zebra.ichess.social.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;
import java.util.List;

public class ClubListAdapter extends BaseAdapter implements DataChangeListener {
    /**
     * Resolved once when the class loads and shared by all adapters.
     */
    private static ClubManager clubManager = ClubManager.getInstance();
    
    private Context context;
    private List items;

    public ClubListAdapter(Context ctx) {
        this.context = ctx;
        items = new ArrayList();
    }
    
    public View createItemView(int position) {
        LinearLayout view = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_club, view);
        ViewHolder holder = new ViewHolder(this);
        holder.avatar = (ImageView) view.findViewById(R.id.logo);
        holder.nameText = (TextView) view.findViewById(R.id.name);
        holder.flagText = (TextView) view.findViewById(R.id.flag);
        // The holder is stored as the view's tag so getView can reuse recycled rows without
        // looking up the child views again.
        view.setTag(holder);
        return view;
    }
    
	public void unregister() {
		// Removes this adapter from every club's listener list.
		if (items != null) {
			clubManager.removeListener(this);
		}
	}
    
    public void setClubIds(int[] clubIds) {
    	unregister();
    	items.clear();
        for (int clubId : clubIds) {
        	// addListener calls onDataChanged at once for a new registration, so each id triggers
        	// a notifyDataSetChanged before the invalidate below.
        	clubManager.addListener(clubId, this);
	        items.add(clubManager.getClub(clubId));
        }
        this.notifyDataSetInvalidated();
    }
    
    @Override
    public void onDataChanged() {
        this.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ClubInfo item = (ClubInfo) items.get(position);
        holder.clubInfo = item;
        ChessAppUtils.displaySecondaryImage(item.getIconUrl(), holder.avatar);
        holder.nameText.setText(item.getName());
        // The admin badge shows only when the FLAG_ADMIN bit is set; for example flags 3 shows it
        // and flags 2 hides it.
        holder.flagText.setVisibility((item.getFlags() & ClubInfo.FLAG_ADMIN) != 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
