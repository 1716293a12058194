package com.zebra.ichess.learn.world;

import android.view.View;

class WorldListRefreshClickListener
	implements android.view.View.OnClickListener
{
	final WorldListActivity activity;

	WorldListRefreshClickListener(WorldListActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Turns the reminder of the row's event on or off, then redraws the rows.
	 */
	public void onClick(View v)
	{
		WorldEventManager.getInstance().setScheduled((WorldEventEntity) v.getTag());
		activity.adapter.notifyDataSetChanged();
	}
}
