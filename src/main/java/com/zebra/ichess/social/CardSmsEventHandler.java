/*
 * Receives SMSSDK results for the card form. A successful event 3 sends the saved form values as a
 * profile update, and a failure tries to show the message from the error.
 */
package com.zebra.ichess.social;

import android.text.TextUtils;

import cn.smssdk.EventHandler;

import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;

import org.json.JSONObject;

class CardSmsEventHandler extends EventHandler {

    final CardActivity activity;

    CardSmsEventHandler(CardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        if (result == -1) {
            // 验证码提交事件成功后再提交资料
            if (event == 3) {
                CommandSender.sendProfileUpdate(activity.name, activity.phone, activity.idNumber, activity.level, activity.club);
            }
        } else {
            ((Throwable) data).printStackTrace();
            try {
                // The error message is parsed as JSON. Only a status above 0 with a non-empty
                // detail, such as {"status":5,"detail":"x"}, is sent as a toast; parse failures
                // are only logged.
                JSONObject object = new JSONObject(((Throwable) data).getMessage());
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
