/*
 * Any message shows the next queued task reward on the task activity, or nothing when the queue is
 * empty.
 */
package com.zebra.ichess.game;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {
	final TaskActivity activity;

	TaskHandler(TaskActivity _host) {
		activity = _host;
	}

	// 弹出奖励
	@Override
	public void handleMessage(Message msg) {
		TaskManager.getInstance().showNextReward(activity);
	}
}
