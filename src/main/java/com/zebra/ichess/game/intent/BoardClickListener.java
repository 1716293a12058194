/*
 * Turns a tap on a board square into a piece selection or a move attempt, reading the square index
 * from the view's tag and acting only while the activity is active and it is the player's turn.
 */
package com.zebra.ichess.game.intent;

import android.view.View;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.PieceRules;

class BoardClickListener
    implements android.view.View.OnClickListener {

    final IntentGameActivity activity;

    BoardClickListener(IntentGameActivity gameactivity)
    {
        activity = gameactivity;
    }

    public void onClick(View view)
    {
        if (activity.boardView == null)
            return;
        // Any tap clears both move markers, even when input is blocked.
        activity.boardView.showHeaderMove(null);
        activity.boardView.showFooterMove(null);
        if (activity.active && activity.gameController.isMyTurn()) {
            int i = ((Integer)view.getTag()).intValue();
            // A selection of -1 means nothing is selected, so the tap selects the square by
            // showing its legal moves.
            if (activity.boardView.getSelection() == -1)
                activity.gameController.showLegalMoves(i);
            else
            {
                int j = activity.boardView.position.getPiece(i);
                Move move = new Move(activity.boardView.getSelection(), i, 0);
                // If the move fails and the tapped square holds one of the player's own pieces
                // (side 0 matching white), that piece is selected instead.
                if (!activity.gameController.tryMove(move) && !PieceRules.isEmpty(j) && (activity.gameController.getSide() == 0) == PieceRules.isWhite(j))
                    activity.gameController.showLegalMoves(i);
            }
        }
    }
}
