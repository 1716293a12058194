package com.zebra.ichess.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every intent this receiver gets to its owner's handleIntent.
 */
class FragmentReceiver extends BroadcastReceiver {

	final BaseFragment fragment;

	FragmentReceiver(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.handleIntent(intent);
	}

}
