/*
 * Opens the profile of the player in a tapped leaderboard row and ignores separator rows, for
 * which the adapter returns null.
 */
package com.zebra.ichess.tool;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.FriendActivity;

class RankItemClickListener implements AdapterView.OnItemClickListener {
	final RankActivity activity;

	RankItemClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list has no header views, so the click position indexes the adapter directly.
		RankEntry entry = (RankEntry) activity.adapter.getItem(position);
		if (entry != null) {
			int userId = entry.player.getUserId();
			FriendActivity.start(activity, userId);
		}
	}
}
