/*
 * Binds the activity's events list to tournament_list_item rows. createView inflates a row and
 * caches its views in an EventListViewHolder, and getView refills that holder for each position,
 * reusing recycled rows. notifyDataSetChanged also shows the header view only while the list is
 * empty.
 */
package com.zebra.ichess.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.util.ChessAppUtils;

class EventListAdapter extends BaseAdapter
{
	final EventListActivity activity;

	EventListAdapter(EventListActivity activity)
	{
		super();
		this.activity = activity;
	}

	public View createView(int position)
    {
        LinearLayout ll=new LinearLayout(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.tournament_list_item, ll);

		EventListViewHolder holder = new EventListViewHolder(activity);
		holder.image = (ImageView)ll.findViewById(R.id.image);
		// Same 720:300 cover ratio as the detail screen, taken from the screen width.
		holder.image.getLayoutParams().height = EventListActivity.application.getDisplayMetrics().widthPixels * 300 / 720;
		holder.stars = new ImageView[5];
        holder.titleText = (TextView)ll.findViewById(R.id.title_text);
        holder.stars[0] = (ImageView)ll.findViewById(R.id.prize_icon0);
        holder.stars[1] = (ImageView)ll.findViewById(R.id.prize_icon1);
        holder.stars[2] = (ImageView)ll.findViewById(R.id.prize_icon2);
        holder.stars[3] = (ImageView)ll.findViewById(R.id.prize_icon3);
        holder.stars[4] = (ImageView)ll.findViewById(R.id.prize_icon4);
        holder.joinText = (TextView)ll.findViewById(R.id.join_text);
        ll.setTag(holder);
        return ll;
    }

	@Override
	public int getCount()
	{
		return activity.events.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.events.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
			view = this.createView(position);
		
		EventListViewHolder holder = (EventListViewHolder)view.getTag();
        EventListItem item = activity.events.get(position);
        holder.titleText.setText(item.title);
        holder.joinText.setText("等" + item.joinCount + "人参赛");

        // only the first item of each event group shows the cover image
        if (position != 0 && (item.id/100) == (activity.events.get(position - 1).id/100))
			holder.image.setVisibility(View.GONE);
		else
		{
			// E.g. ids 1201 and 1202 both give 12, so the 1202 row hides its image while 1201, or
			// any row at position 0, loads the cover; both branches set visibility because rows
			// are recycled.
			ChessAppUtils.displayTertiaryImage(item.getImageUrl(), holder.image);
			holder.image.setVisibility(View.VISIBLE);
		}
        		
		int[] iconIds = item.iconIds;
        // Fills up to five portrait slots from iconIds; ids past the fifth are not shown, and
        // unused slots are hidden so a recycled row keeps no stale portraits.
        for(int i=0;i<5;i++)
        {
        	if(iconIds.length>i)
        	{
        		ChessAppUtils.displayPrimaryImage(EventListActivity.friendManager.getFriend(iconIds[i]).getPortrait(), holder.stars[i]);
        		holder.stars[i].setVisibility(View.VISIBLE);
        	}
        	else
        		holder.stars[i].setVisibility(View.GONE);
        }

		return view;
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		// Runs on every data change so the header tracks whether the list is empty.
		this.activity.headerView.setVisibility(this.activity.events.isEmpty() ? View.VISIBLE : View.GONE);
		super.notifyDataSetChanged();
	}
}
