/*
 * Opens the friend screen for the player on a tapped row of GameCheatActivity's list.
 */
package com.zebra.ichess.game;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.tool.RankEntry;

class CheatItemClickListener implements AdapterView.OnItemClickListener {
	final GameCheatActivity activity;
	
	CheatItemClickListener(GameCheatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes activity.cheaters, which is the same list that CheatListAdapter shows.
		RankEntry entry = (RankEntry) activity.cheaters.get(position);
		FriendActivity.start(activity, entry.player.getUserId());
	}
}
