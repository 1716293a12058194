/*
 * Caches the cover, title, join count and five portrait views of one event list row for
 * EventListAdapter.
 */
package com.zebra.ichess.event;

import android.widget.ImageView;
import android.widget.TextView;

public class EventListViewHolder
{
	final EventListActivity activity;
	
	ImageView image;
	TextView titleText;
	ImageView[] stars;

	TextView joinText;

	public EventListViewHolder(EventListActivity activity)
	{
		this.activity = activity;
	}
}
