/*
 * Each message sends a session start request and schedules itself again after 10 seconds. One
 * message therefore starts a repeating poll that runs until message 0 is removed.
 */
package com.zebra.ichess.game;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.app.sender.CommandSender;

// 观战列表处理
class WatchListHandler extends Handler {
	final WatchListActivity activity;

	WatchListHandler(WatchListActivity _activity) {
		activity = _activity;
	}

	@Override
	public void handleMessage(Message msg) {
		CommandSender.requestSessionStart();
		this.sendEmptyMessageDelayed(0, 10000L);
	}
}
