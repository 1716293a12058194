/*
 * Each message reports the current round's status for the event through CommandSender, then
 * schedules the next message eight seconds later, forming a repeating timer.
 */
package com.zebra.ichess.social.club.event;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.app.sender.CommandSender;

class ClubRoundHandler extends Handler {

	final ClubRoundActivity activity;
	
	ClubRoundHandler(ClubRoundActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		int eventId = activity.event.getEventId();
		int status = ((Round) activity.event.getRounds().get(activity.roundIndex)).getStatus();
		CommandSender.sendClubMemberAction(eventId, activity.roundIndex, status);
		// Clearing pending messages first keeps only one scheduled at a time.
		activity.handler.removeMessages(0);
		activity.handler.sendEmptyMessageDelayed(0, 8000);
	}

}
