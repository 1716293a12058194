/*
 * Receives SMS SDK callbacks for ApplyEventActivity. When result is -1 and event is 3, it packs
 * the activity's application fields into a JSON object and sends it with the event id. For other
 * results it tries to show the error detail as a toast.
 */
package com.zebra.ichess.event;

import android.text.TextUtils;
import android.util.Log;

import cn.smssdk.EventHandler;

import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;

import org.json.JSONException;
import org.json.JSONObject;

class SmsEventHandler extends EventHandler {

	final ApplyEventActivity activity;

	SmsEventHandler(ApplyEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		if (result == -1) {
			// verification code submitted successfully: send the application
			if (event == 3) {

				try {
					JSONObject object = new JSONObject();
					object.put("event", activity.eventName);
					object.put("company", activity.organization);
					object.put("level", activity.level);
					object.put("num", activity.numberSize);
					object.put("name", activity.contactName);
					object.put("phone", activity.phoneNumber);

					Log.e("object", object.toString());

					CommandSender.sendTextValue(activity.eventId,
							object.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else {
			Throwable throwable = (Throwable) data;
			throwable.printStackTrace();

			try {
				// The error message is parsed as JSON; a toast appears only when status is
				// positive and detail is non-empty, and a message that is not JSON is caught
				// below.
				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail");
				int status = object.optInt("status");

				if (status > 0 && !TextUtils.isEmpty(des)) {
					BroadcastHelper.sendToast(des);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
