/*
 * Clears the activity's backPressed flag whenever any message arrives, whatever the message holds.
 */
package com.zebra.ichess.tool;

import android.os.Handler;
import android.os.Message;

class ClockResetHandler extends Handler {
	final ClockActivity activity;

	ClockResetHandler(final ClockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		activity.backPressed = false;
	}
}
