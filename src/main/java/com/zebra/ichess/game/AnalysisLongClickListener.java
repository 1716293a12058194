/*
 * Handles long presses on the analysis reader's two navigation buttons: forward jumps straight to
 * the position stored for the last move, and back rewinds the activity's game to its start and
 * shows the first stored position. Both cases play the move sound and consume the event, while any
 * other view is left to other handlers.
 */
package com.zebra.ichess.game;

import android.view.View;

import com.zebra.ichess.R;

class AnalysisLongClickListener implements View.OnLongClickListener {

    final AnalysisReaderActivity activity;

    AnalysisLongClickListener(AnalysisReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean consume = true;
        switch (view.getId()){
            case R.id.forwardButton:
                // The entry at index moveCount is the final position, so movePositions must hold
                // at least moveCount + 1 entries.
                activity.onPositionChanged(activity.movePositions[activity.moveCount]);
                AnalysisReaderActivity.application.playMoveSound();
                break;
            case R.id.backButton:
                // Steps the game back move by move until nothing earlier is left, then shows the
                // start position.
                while(activity.game.getCurrentMove() != null){
                    activity.game.goBack();
                }
                activity.onPositionChanged(activity.movePositions[0]);
                AnalysisReaderActivity.application.playMoveSound();
                break;
            default:
                // Returning false leaves long presses on other views unhandled.
                consume = false;
                break;
        }
        return consume;
    }
}
