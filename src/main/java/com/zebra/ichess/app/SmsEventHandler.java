/*
 * Reports errors from the SMS verification SDK as toasts and ignores every other result.
 */
package com.zebra.ichess.app;

import android.text.TextUtils;

import cn.smssdk.EventHandler;

import com.zebra.ichess.app.base.BroadcastHelper;

import org.json.JSONObject;

class SmsEventHandler extends EventHandler {
	
	final LoginActivity activity;
	
	SmsEventHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		// a result of 0 carries the error as a Throwable
		if (result == 0) {
			Throwable t = (Throwable) data;
			t.printStackTrace();
			try {
				// The error message is parsed as JSON; a detail is shown only when status is
				// positive and detail is not empty, and a message that is not JSON is caught and
				// printed.
				JSONObject json = new JSONObject(t.getMessage());
				String description = json.optString("detail");
				if (json.optInt("status") > 0 && !TextUtils.isEmpty(description))
					BroadcastHelper.sendToast(description);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
