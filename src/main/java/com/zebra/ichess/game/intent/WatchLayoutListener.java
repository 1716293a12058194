/*
 * Flips isLoading when the difference between the root view's height and the board container's
 * height crosses 100 pixels, then swaps the bottom, top, chat and input panels to match.
 */
package com.zebra.ichess.game.intent;

import android.view.View;
import android.view.ViewTreeObserver;

class WatchLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    final IntentWatchActivity activity;

    WatchLayoutListener(IntentWatchActivity watchactivity)
    {
        activity = watchactivity;
    }

    public void onGlobalLayout()
    {
        int i = activity.boardContainer.getRootView().getHeight() - activity.boardContainer.getHeight();
        // The block runs only on a change, so isLoading ends equal to gap > 100.
        if (activity.isLoading != i > 100) {
            boolean flag;
            if (!activity.isLoading)
                flag = true;
            else
                flag = false;
            activity.isLoading = flag;
            activity.messageInput.requestFocus();
            activity.boardView.showHeaderMove(null);
            activity.bottomPanel.setVisibility(((activity.isLoading) ? View.GONE : View.VISIBLE));
            activity.topPanel.setVisibility(((activity.isLoading) ? View.VISIBLE : View.INVISIBLE));
            // Scrolls the message list to its last item so the newest message stays in view after
            // the panels change.
            activity.messageList.setSelection(activity.messageList.getCount() - 1);
            activity.chatPanel.setVisibility(((activity.isLoading) ? View.INVISIBLE : View.VISIBLE));
            activity.inputPanel.setVisibility(((activity.isLoading) ? View.VISIBLE : View.INVISIBLE));
        }
    }
}
