/*
 * On the watch screen, a long press on one of two navigation buttons jumps to the last move and
 * turns live mode on, or jumps to the start position and turns it off, then redraws the board and
 * plays the move sound.
 */
package com.zebra.ichess.game.intent;

import android.view.View;

class NavLongClickListener
    implements android.view.View.OnLongClickListener {

    final IntentWatchActivity activity;

    NavLongClickListener(IntentWatchActivity watchactivity)
    {
        activity = watchactivity;
    }

    public boolean onLongClick(View view)
    {
        switch (view.getId()) {
        case 2131296408: 
            activity.liveMode = true;
            activity.moveIndex = activity.gameController.getMoveCount();
            // Removes any pending message with code 1, which WatchHandler would handle by
            // redrawing the board at moveIndex.
            activity.messageHandler.removeMessages(1);
            activity.boardView.showHeaderMove(activity.gameController.getLastMove());
            activity.boardView.showFooterMove(null);
            activity.prevButton.setEnabled(true);
            activity.nextButton.setEnabled(false);
            activity.boardView.setPosition(activity.gameController.getBoard(activity.moveIndex));
            IntentWatchActivity.application.playMoveSound();
            return true;

        case 2131296407: 
            activity.liveMode = false;
            // -1 is the start position, before any move, so only the next button stays enabled.
            activity.moveIndex = -1;
            activity.messageHandler.removeMessages(1);
            activity.boardView.showHeaderMove(null);
            activity.boardView.showFooterMove(null);
            activity.prevButton.setEnabled(false);
            activity.nextButton.setEnabled(true);
            activity.boardView.setPosition(activity.gameController.getBoard(activity.moveIndex));
            IntentWatchActivity.application.playMoveSound();
            return true;
        }
        return false;
    }
}
