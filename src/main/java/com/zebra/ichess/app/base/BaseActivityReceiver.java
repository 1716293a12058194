package com.zebra.ichess.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every intent this receiver gets to its owner's handleIntent.
 */
class BaseActivityReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	BaseActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handleIntent(intent);
	}

}
