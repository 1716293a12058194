/*
 * Starts FriendActivity for the user id of the player at the tapped row, indexing the event's
 * player list the same way the score table does.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;

class ScoreTableItemClickListener implements AdapterView.OnItemClickListener {

	final ScroceTableActivity activity;
	
	ScoreTableItemClickListener(ScroceTableActivity a) {
		activity = a;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Friend friend = (Friend) activity.event.getPlayers().get(position);
		FriendActivity.start(activity, friend.getUserId());
	}

}
