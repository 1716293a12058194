/*
 * Runs the chess clock's display loop: each message reads both sides' remaining time from the
 * activity's timer, pushes it to both clock views and labels, and posts the next message to
 * itself. The activity's needsSave flag marks that music was started in the final ten seconds, so
 * the start happens once and the later pause is paired with it. When either side drops below zero,
 * the loop stops posting, pauses that music, plays a tick sound and disables the pause and next
 * buttons. While firstMove is set, the loop draws once and does not reschedule.
 */
package com.zebra.ichess.tool;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.R;

class ClockTickHandler extends Handler {
	final ClockActivity activity;

	ClockTickHandler(final ClockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		long now = System.currentTimeMillis();
		long elapsed = activity.timer.getElapsed();
		long remaining1 = activity.timer.getRemaining(true, now);
		long remaining2 = activity.timer.getRemaining(false, now);
		// Only the side to move sets the tick cadence; for example 12345 ms left gives 345 + 1 =
		// 346 ms, and 5432 ms left gives 32 + 1 = 33 ms.
		long remaining = activity.timer.isWhiteTurn() ? remaining1 : remaining2;

		// Next tick lands on the next 100 ms boundary in the last ten seconds, else on the next second
		int delay = (int) (remaining % (remaining >= 0 && remaining <= 10000 ? 100 : 1000)) + 1;

		// Both animations get the same elapsed value minus each side's own remaining time, so the
		// two dials are driven from one timer reading.
		activity.whiteClock.setTimeAnimation(elapsed - remaining1);
		activity.blackClock.setTimeAnimation(elapsed - remaining2);

		activity.showTime(false, remaining2);
		activity.showTime(true, remaining1);

		// The flag check keeps music from restarting on every tick inside the last ten seconds.
		if (!activity.needsSave && remaining >= 0 && remaining <= 10000) {
			activity.needsSave = true;
			ClockActivity.app.startMusic();
		}

		// Not posting a new message here is what ends the loop once a flag has fallen.
		if (remaining1 < 0 || remaining2 < 0) {
			if (activity.needsSave) {
				activity.needsSave = false;
				ClockActivity.app.pauseMusic();
			}
			ClockActivity.app.playTickSound();
			activity.findViewById(R.id.clock_main_pause_btn).setEnabled(false);
			activity.findViewById(R.id.clock_main_next_btn).setEnabled(false);
		} else if (!activity.firstMove) {
			// Rescheduling with the computed delay keeps ticks aligned to whole seconds, or to
			// tenths near the end.
			sendEmptyMessageDelayed(0, delay);
		}
	}
}
