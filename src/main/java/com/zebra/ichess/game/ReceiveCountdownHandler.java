/*
 * Drives the decline button countdown in DailogGameReceiveActivity, reposting through
 * activity.handler until the count runs out and then closing the activity.
 */
package com.zebra.ichess.game;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.R;

class ReceiveCountdownHandler extends Handler {
	final DailogGameReceiveActivity activity;
	
	ReceiveCountdownHandler(DailogGameReceiveActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
	    	// With k = arg1 this gives 14 - k: 14 at k 0, 1 at k 13, and 0 at k 14, which finishes
	    	// the activity. Ticks are 950 ms apart, and a message whose what is not 0 finishes the
	    	// activity at once.
	    	int counter = (int) ((2000L - msg.arg1 * 1000L) / 1000L + 12);
	    	if (counter > 0) {
	    		activity.declineButton.setText(activity.getString(R.string.dailog_attack_decline, counter));
	    		Message next = activity.handler.obtainMessage(0, msg.arg1 + 1, 0);
	    		activity.handler.sendMessageDelayed(next, 950L);
	    	} else {
	    		activity.finish();
	    	}
    	} else {
    		activity.finish();
    	}
	}
}
