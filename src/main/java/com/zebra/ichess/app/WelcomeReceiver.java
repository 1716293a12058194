/*
 * Handles the welcome screen's connection result: on success it moves to the main screen; on
 * failure it stops the main service, clears the platform, shows the description, and opens either
 * the forced-update dialog or the login screen.
 */
package com.zebra.ichess.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.tool.set.DailogUpdataActivity;
import com.zebra.ichess.util.ChessAppUtils;

class WelcomeReceiver extends BroadcastReceiver {
	
	final WelcomeActivity activity;
	
	WelcomeReceiver(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cancels everything still queued on the activity's handler first, so nothing queued
		// earlier can act after this result.
		activity.handler.removeCallbacksAndMessages(null);
		boolean success = intent.getBooleanExtra("success", false);
		if (success) {
			activity.goToMain();
		} else {
			CommandSender.stopMainService();
			WelcomeActivity.app.setPlatform(null);
			intent.getIntExtra("error", 0);
			String describe = intent.getStringExtra("describe");
			ChessAppUtils.showLongToastText(describe);
			// A forced update takes priority over the login screen.
			if (WelcomeActivity.app.getUpdateInfo().forceUpdate) {
				DailogUpdataActivity.start(activity);
			} else {
				Intent intent1 = new Intent(activity, LoginActivity.class);
				// Login is started for a result, with this request code.
				activity.startActivityForResult(intent1, 2131296295);
			}
		}
	}

}
