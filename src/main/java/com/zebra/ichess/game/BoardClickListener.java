/*
 * Turns square taps on BoardGameActivity's board into selections and moves through the activity's
 * GameController.
 */
package com.zebra.ichess.game;

import android.view.View;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.PieceRules;

class BoardClickListener implements View.OnClickListener {
	final BoardGameActivity activity;
	
	BoardClickListener(BoardGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.boardView != null) {
			// The header and footer move hints are cleared on every tap, even when the board is
			// not interactive or the game is not playable.
			activity.boardView.showHeaderMove(null); 
			activity.boardView.showFooterMove(null); 
			if (activity.interactive) {
				if (activity.controller.isPlayable()) {
					// The square index comes from the tapped view's Integer tag. A selection of -1
					// means no square is selected yet.
					int square = (Integer) view.getTag();
		    		if (activity.boardView.getSelection() == -1) {
		    			activity.controller.selectSquare(square);
		    		} else {
		    			// Read before makeMove so that it holds what was on the target square
		    			// before any move changes it.
		    			int piece = activity.boardView.position.getPiece(square);
		    			Move move = new Move(activity.boardView.getSelection(), square, 0);
		    			if (activity.controller.makeMove(move)) {
		    				activity.onMoveMade(move);
		    			} else if (!PieceRules.isEmpty(piece) && activity.controller.isOwnPiece(piece)) {
		    				// Not a legal move: select the clicked piece instead
		    				activity.controller.selectSquare(square);
		    			}
		    		}
				}
			}
		}
	}
	
}
