/*
 * Counts down on the send-code button, one tick per second, using the message's what value as the
 * seconds left.
 */
package com.zebra.ichess.social;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.R;

class CardCountdownHandler extends Handler {

    final CardActivity activity;

    CardCountdownHandler(CardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A value below 0 ends the count; a start of 60 shows 60 down to 0 and re-enables the
        // button on -1.
        if (msg.what < 0) {
            activity.sendCodeButton.setEnabled(true);
            activity.sendCodeButton.setText("");
            activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.color_major));
        } else {
            activity.sendCodeButton.setText("" + msg.what + "");
            // countdownHandler is this same handler, so clearing it first leaves only the next
            // tick pending.
            activity.countdownHandler.removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(msg.what - 1, 1000);
        }
    }
}
