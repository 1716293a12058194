/*
 * Turns taps on board squares into selections and moves, but only while the game is in its normal
 * state and waiting for the player. A first tap on a white piece selects it and marks its targets.
 * A second tap plays the move if it is legal, selects a different white piece if one was tapped,
 * or otherwise plays a reject animation on the selected piece and keeps the selection.
 */
package com.zebra.ichess.learn.run;

import android.view.View;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.PieceRules;

class BoardClickListener implements View.OnClickListener
{
    final RunActivity activity;

    BoardClickListener(RunActivity ra)
    {
        activity = ra;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.game.getState() == RunGame.STATE_NORMAL && activity.game.isPlayerTurn())
        {
            // Each square view's tag is its logical square index, set in RunBoardView.setHost, so
            // a flipped board still reports the right square.
            int to = (Integer) v.getTag();
            int piece = activity.game.pieceAt(to);
            
            if (activity.boardView.getSelection() == -1)
            {
                if (PieceRules.isWhite(piece))
                {
                    activity.boardView.setSelection(to, activity.game.getTargets(to));
                }
            }
            else
            {
                Move move = new Move(activity.boardView.getSelection(), to, 0);
                if (activity.game.isLegalMove(move))
                {
                    activity.boardView.setSelection(-1, null);
                    activity.game.makeMove(move);
                }
                else
                {
                    if (PieceRules.isWhite(piece))
                    {
                        activity.boardView.setSelection(to, activity.game.getTargets(to));
                    }
                    else
                    {
                        activity.boardView.animatePieceAt(activity.boardView.getSelection());
                    }
                }
            }
        }
    }
}
