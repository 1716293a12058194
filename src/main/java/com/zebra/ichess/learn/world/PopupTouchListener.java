/*
 * Lets every touch on the popup through: onTouch returns false, so the window still handles each
 * event itself.
 */
package com.zebra.ichess.learn.world;

import android.view.MotionEvent;
import android.view.View;

/**
 * 弹出窗口触摸拦截，不消费事件
 */
class PopupTouchListener implements View.OnTouchListener {

    final WorldWatchActivity activity;

    PopupTouchListener(WorldWatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
