/*
 * Delivers TaskManager status changes on the handler's thread. It calls the status listener only
 * if one is set when the message arrives.
 */
package com.zebra.ichess.game;

import android.os.Handler;
import android.os.Message;

class TaskManagerHandler extends Handler {
	final TaskManager manager;

	TaskManagerHandler(TaskManager _manager) {
		manager = _manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (manager.statusListener != null) {
			manager.statusListener.onDataChanged();
		}
	}
}
