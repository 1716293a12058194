/*
 * Once the popup's closing animation ends, hides the popup panel and puts the comment area back in
 * its bar state: keyboard toggled, inputPanel hidden, inputBar shown, the same steps as a clock
 * tap.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.zebra.ichess.widget.listener.AnimationEndListener;

/**
 * 弹出窗口消失监听
 */
class PopupDismissListener extends AnimationEndListener {

    final WorldWatchMenuListener popupListener;

    PopupDismissListener(WorldWatchMenuListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The activity is reached through the owning menu listener.
        popupListener.activity.popupPanel.setVisibility(View.GONE);
        ((InputMethodManager) popupListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        popupListener.activity.inputPanel.setVisibility(View.INVISIBLE);
        popupListener.activity.inputBar.setVisibility(View.VISIBLE);
    }
}
