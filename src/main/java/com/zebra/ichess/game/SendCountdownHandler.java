/*
 * Runs a countdown in DailogGameSendActivity's status text, then sends one command and closes the
 * activity after a final delay.
 */
package com.zebra.ichess.game;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.R;
import com.zebra.ichess.app.sender.CommandSender;

class SendCountdownHandler extends Handler {
	final DailogGameSendActivity activity;
	
	SendCountdownHandler(DailogGameSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// With k = arg1 this gives 15 - k, counting 15 down to 1 in 1050 ms steps. At k 15 it
		// sends command 14 and waits 3000 ms; k 16 then gives -1 and the activity finishes.
		int counter = (int) ((3000L - msg.arg1 * 1000L) / 1000L + 12);
    	if (counter > 0) {
    		activity.statusText.setText(activity.getString(R.string.dailog_attack_denied, counter));
    		Message next = activity.handler.obtainMessage(0, msg.arg1 + 1, 0);
    		activity.handler.sendMessageDelayed(next, 1050L);
    	} else if (counter == 0) {
    		CommandSender.sendCommand((byte) 14);
    		activity.statusText.setText(R.string.dialog_send_translate);
    		Message next = activity.handler.obtainMessage(0, msg.arg1 + 1, 0);
    		activity.handler.sendMessageDelayed(next, 3000L);
    	} else {
    		activity.finish();
    	}
	}
}
