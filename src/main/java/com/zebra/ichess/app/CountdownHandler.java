/*
 * Runs the one-second countdown on the login screen's send-code button, driven by messages whose
 * what field holds the seconds left.
 */
package com.zebra.ichess.app;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.R;

class CountdownHandler extends Handler {
	
	final LoginActivity activity;
	
	CountdownHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A negative count ends the countdown and re-enables the button. Starting at 3 shows 3, 2,
		// 1 and 0, then -1 restores the button.
		if (msg.what < 0) {
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setText("获取验证码");
			activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.button_text));
		} else {
			activity.sendCodeButton.setText("获取验证码(" + msg.what + "秒)");
			// Clears anything still pending on the activity's countdownHandler before scheduling
			// the next tick.
			activity.countdownHandler.removeCallbacksAndMessages(null);
			sendEmptyMessageDelayed(msg.what - 1, 1000);
		}
	}

}
