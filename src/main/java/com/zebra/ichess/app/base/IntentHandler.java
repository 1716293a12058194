/*
 * Handler that takes the Intent held in a message's obj and rebroadcasts it through
 * BroadcastHelper's local manager.
 */
package com.zebra.ichess.app.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 转发消息处理
 * 
 */
class IntentHandler extends Handler {
	public void handleMessage(Message msg) {
		Intent intent = (Intent) msg.obj;
		BroadcastHelper.localManager.sendBroadcast(intent);
	}
}
