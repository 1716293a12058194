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
        // Returns false for any other view, so that press is left to the view's normal handling.
        boolean consume = true;
        switch (view.getId()){
            case R.id.last:
                activity.selectMove(activity.game.moves.lastIndex);
                AnalysisReaderActivity.application.playMoveSound();
                break;
            case R.id.first:
                // Steps the game back move by move until nothing earlier is left, then selects the
                // first move.
                while(activity.game.hasPrevious()){
                    activity.game.previous();
                }
                activity.selectMove(activity.game.moves.firstIndex);
                AnalysisReaderActivity.application.playMoveSound();
                break;
            default:
                consume = false;
                break;
        }
        return consume;
    }
}
