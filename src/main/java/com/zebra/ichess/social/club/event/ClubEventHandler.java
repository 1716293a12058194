/*
 * Turns each incoming message, whatever its content, into one onDataChanged call on the manager's
 * listener, if one is set.
 */
package com.zebra.ichess.social.club.event;

import android.os.Handler;
import android.os.Message;

class ClubEventHandler extends Handler {

	final ClubEventManager manager;

	ClubEventHandler(ClubEventManager m) {
		this.manager = m;
	}

	@Override
	public void handleMessage(Message msg) {
		if (manager.listener != null) {
			manager.listener.onDataChanged();
		}
	}

}
