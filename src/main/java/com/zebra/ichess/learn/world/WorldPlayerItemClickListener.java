/*
 * Opens the detail screen for a tapped player. Positions index filteredPlayers directly, so after
 * a search the player matches what the adapter shows.
 */
package com.zebra.ichess.learn.world;

import android.view.View;
import android.widget.AdapterView;

class WorldPlayerItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final WorldPlayerListActivity activity;

	WorldPlayerItemClickListener(WorldPlayerListActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		PlayerEntity player = (PlayerEntity)activity.filteredPlayers.get(position);
		WorldPlayerInfoActivity.start(activity, player.id);
	}
}
