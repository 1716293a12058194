/*
 * Turns the welcome screen's messages into actions: 0 is a network failure and 1 triggers
 * auto-login.
 */
package com.zebra.ichess.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.app.sender.ChannelListener;
import com.zebra.ichess.app.sender.TcpChannel;

class WelcomeHandler extends Handler {
	
	final WelcomeActivity activity;
	
	WelcomeHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x00:
			Intent intent = new Intent();
			intent.putExtra("success", false);
			// Builds the same kind of failure intent the network receiver would get: error -6 with
			// a matching description when the TCP channel has a port, and -7 otherwise. The intent
			// is delivered to networkReceiver directly rather than broadcast.
			int cause = TcpChannel.getInstance((ChannelListener) null).hasPort() ? -6 : -7;
			intent.putExtra("error", cause);
			String desc = TcpChannel.getInstance((ChannelListener) null).hasPort() ? "服务器无响应" : "UDP连接失败";
			intent.putExtra("describe", desc);
			activity.networkReceiver.onReceive(activity, intent);
			break;
		case 0x01:
			activity.autoLogin();
			break;
		}
	}

}
