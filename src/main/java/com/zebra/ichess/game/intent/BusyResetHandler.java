/*
 * Main-thread handler that clears the activity's exitConfirmed flag when it receives message code
 * 0; it ignores all other codes.
 */
package com.zebra.ichess.game.intent;

import android.os.Handler;
import android.os.Message;

class BusyResetHandler extends Handler {

    final IntentGameActivity activity;

    BusyResetHandler(IntentGameActivity gameactivity)
    {
        super();
        activity = gameactivity;
    }

    public void handleMessage(Message message)
    {
        switch (message.what) {
        case 0:
            activity.exitConfirmed = false;
            break;

        }
    }
}
