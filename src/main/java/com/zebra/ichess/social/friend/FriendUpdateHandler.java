package com.zebra.ichess.social.friend;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Delivers a friend change to the listeners registered for the user id in msg.what, then to
 * those registered under 0, which hear every change. A what of 0 is a bulk change.
 */
class FriendUpdateHandler extends Handler {
	final FriendManager manager;

	FriendUpdateHandler(FriendManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		notifyListeners(msg.what);
		if (msg.what != 0) {
			notifyListeners(0);
		}
	}

	private void notifyListeners(int id) {
		List list = (List) manager.listeners.get(id);
		if (list != null) {
			// From the end, so a listener that removes itself does not shift the ones still due.
			for (int i = list.size() - 1; i >= 0; --i) {
				((DataChangeListener) list.get(i)).onDataChanged();
			}
		}
	}
}
