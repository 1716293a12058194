/*
 * Restores the piece on one square after a reject animation, because RunBoardView.animatePieceAt
 * blanked that square and drew the piece on the moving overlay instead.
 */
package com.zebra.ichess.learn.run;

import android.view.animation.Animation;

import com.zebra.ichess.widget.listener.AnimationEndListener;

class PieceLandListener extends AnimationEndListener
{
    final RunBoardView boardView;

    private final int square;

    PieceLandListener(RunBoardView rbv, int s)
    {
        boardView = rbv;
        square = s;
    }

    @Override
    public void onAnimationEnd(Animation a)
    {
        boardView.squares[square].setPiece(
                boardView.position[square], boardView.typeface, boardView.defaultTypeface, false, false);
    }
}
