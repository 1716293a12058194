package com.zebra.ichess.game.intent;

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
        if (activity.isLoading != i > 100) {
            boolean flag;
            if (!activity.isLoading)
                flag = true;
            else
                flag = false;
            activity.isLoading = flag;
            activity.messageInput.requestFocus();
            activity.boardView.showHeaderMove(null);
            activity.bottomPanel.setVisibility(((activity.isLoading) ? 8 : 0));
            activity.topPanel.setVisibility(((activity.isLoading) ? 0 : 4));
            activity.messageList.setSelection(activity.messageList.getCount() - 1);
            activity.chatPanel.setVisibility(((activity.isLoading) ? 4 : 0));
            activity.inputPanel.setVisibility(((activity.isLoading) ? 0 : 4));
        }
    }
}
