/*
 * Reports an upload result for the image clip screen: a positive msg.what closes it with RESULT_OK
 * and a success toast, while zero or negative shows a failure toast and re-enables the confirm
 * button for another try.
 */
package com.zebra.ichess.social.club;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.util.ChessAppUtils;

class UploadHandler extends Handler {
    final ClipImageActivity activity;

    UploadHandler(ClipImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what > 0) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            ChessAppUtils.showLongToastText("上传成功");
        } else {
            ChessAppUtils.showLongToastText("上传失败");
            activity.confirmButton.setEnabled(true);
        }
    }
}
