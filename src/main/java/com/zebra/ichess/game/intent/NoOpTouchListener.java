/*
 * Touch listener that never consumes events; it returns false so the view's normal touch handling
 * still runs.
 */
package com.zebra.ichess.game.intent;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener
    implements android.view.View.OnTouchListener {

    final IntentGameActivity activity;

    NoOpTouchListener(IntentGameActivity gameactivity)
    {
        activity = gameactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return false;
    }
}
