/*
 * Touch listener for the watch screen that never consumes events; it returns false so default
 * touch handling continues.
 */
package com.zebra.ichess.game.intent;

import android.view.MotionEvent;
import android.view.View;

class WatchNoOpTouchListener
    implements android.view.View.OnTouchListener {

    final IntentWatchActivity activity;

    WatchNoOpTouchListener(IntentWatchActivity watchactivity)
    {
        activity = watchactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return false;
    }
}
