/*
 * Sends a seat update for the tapped pairing of the activity's current round, but only when that
 * pairing's result is 1, the code PairingAdapter labels as in game; other taps do nothing.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.app.sender.CommandSender;

class ClubRoundItemClickListener implements AdapterView.OnItemClickListener {

	final ClubRoundActivity activity;
	
	ClubRoundItemClickListener(ClubRoundActivity a) {
		activity = a;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ClubEvent event = activity.event;
		Round round = (Round) event.getRounds().get(activity.roundIndex);
		// 仅对局中的对局可以操作
		if (((Pairing) round.getPairings().get(position)).getResult() != 1) {
			return;
		}
		CommandSender.sendClubSeatUpdate(event.getEventId(), activity.roundIndex, position);
	}

}
