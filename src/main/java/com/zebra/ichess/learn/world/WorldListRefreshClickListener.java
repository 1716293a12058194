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
	 * Only redraws rows from the current events and does not reload them.
	 */
	public void onClick(View v)
	{
		activity.adapter.notifyDataSetChanged();
	}
}
