/*
 * Main-thread handler for the watch screen: code -1 asks the controller to refresh unless the game
 * is finished, and any other code redraws the board at moveIndex.
 */
package com.zebra.ichess.game.intent;

import android.os.Handler;
import android.os.Message;

class WatchHandler extends Handler {

    final IntentWatchActivity activity;

    WatchHandler(IntentWatchActivity watchactivity)
    {
        super();
        activity = watchactivity;
    }

    public void handleMessage(Message message)
    {
            if (message.what == -1) {
                if (!activity.gameController.isFinished())
                    activity.gameController.postRefresh();
            } else {
                int i = activity.gameController.getMoveCount();
                activity.boardView.setPosition(activity.gameController.getBoard(activity.moveIndex));
                // Reaching the last move turns live mode back on; with 10 moves and moveIndex 10,
                // next is disabled and prev is enabled.
                if (activity.moveIndex == i)
                    activity.liveMode = true;

                activity.prevButton.setEnabled(activity.moveIndex > -1);
                activity.nextButton.setEnabled(i != activity.moveIndex);
            }
    }
}
