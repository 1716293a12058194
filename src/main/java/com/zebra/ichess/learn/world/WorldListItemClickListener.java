/*
 * Opens the event screen for a tapped row, treating position 0 as a row with no event, so position
 * 1 maps to events[0].
 */
package com.zebra.ichess.learn.world;

import android.view.View;
import android.widget.AdapterView;

class WorldListItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	final WorldListActivity activity;
	
	WorldListItemClickListener(WorldListActivity preactivity)
    {
        activity = preactivity;
    }

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (position < 1)
		{
			return;
		} else
		{
			WorldEventEntity entity = (WorldEventEntity)activity.events.get(position - 1);
			WorldEventActivity.start(activity, entity);
			return;
		}
	}
}
