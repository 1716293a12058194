/*
 * Runs a once-per-second countdown on the send-code button: each message's what is the seconds
 * left, shown in the label, and a what below zero re-enables the button. With what 2 it shows 2,
 * then 1, then 0, then restores the button.
 */
package com.zebra.ichess.event;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.R;

class CountdownHandler extends Handler {

	final ApplyEventActivity activity;

	CountdownHandler(ApplyEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what < 0) {
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setText("获取验证码");
			activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.blue_text_color));
		} else {
			activity.sendCodeButton.setText("获取验证码(" + msg.what + "秒)");
	
			activity.countdownHandler
					.removeCallbacksAndMessages(null);
			sendEmptyMessageDelayed(msg.what - 1, 1000);
		}
	}
}
