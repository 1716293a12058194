/*
 * Watches layout passes; when the difference between the root view's height and the anchor's
 * height crosses 100 pixels, it flips firstLayout and swaps which chat input, hint and panels are
 * visible.
 */
package com.zebra.ichess.game.intent;

import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    final IntentGameActivity activity;

    KeyboardLayoutListener(IntentGameActivity gameactivity)
    {
        activity = gameactivity;
    }

    public void onGlobalLayout()
    {
        int i = activity.anchorView.getRootView().getHeight() - activity.anchorView.getHeight();
        // The block runs only when firstLayout differs from gap > 100, so it ends equal to that
        // test; for example a 1920 root over a 1000 anchor gives 920, which sets it true, shows
        // the input and top panel and hides the hint, chart and side panel.
        if (activity.firstLayout != i > 100) {
            boolean flag;
            if (!activity.firstLayout)
                flag = true;
            else
                flag = false;
            activity.firstLayout = flag;
            activity.boardView.showHeaderMove(null);
            activity.boardView.showFooterMove(null);
            if (activity.keyboardShown)
                activity.setChatWeight(activity.firstLayout);
            activity.inputView.setVisibility(((activity.firstLayout) ? View.VISIBLE : View.INVISIBLE));
            activity.inputHintView.setVisibility(((activity.firstLayout) ? View.GONE : View.VISIBLE));
            activity.topPanel.setVisibility(((activity.firstLayout) ? View.VISIBLE : View.GONE));
            activity.selfChartView.setVisibility(((activity.firstLayout) ? View.GONE : View.VISIBLE));
            activity.sidePanel.setVisibility(((activity.firstLayout) ? View.GONE : View.VISIBLE));
        }
    }
}
