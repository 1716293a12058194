/*
 * Handles the main screen's messages: 0 clears exitPending, 1 shows the next task reward and
 * refreshes the views, and any other code is ignored.
 */
package com.zebra.ichess.app;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.game.TaskManager;

class MainHandler extends Handler {
	
	final MainActivity activity;
	
	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x00:
			activity.exitPending = false;
			break;
		case 0x01:
			TaskManager.getInstance().showNextReward(activity);
			activity.refreshViews();
			break;
		}
	}

}
