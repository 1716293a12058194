package com.zebra.ichess.tool.pgn;

import android.view.View;
import android.view.View.OnClickListener;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.PieceRules;

/**
 * Handles clicks on the board squares.
 */
class PgnEditClickListener implements OnClickListener {
	
	/**
	 * The Activity that owns this listener.
	 */
	final PgnEditActivity activity;

	PgnEditClickListener(PgnEditActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Handle click on a board square.
	 * @param v The clicked square view; its tag is the square index.
	 */
	@Override
	public void onClick(View v) {
		// The previous move highlight is cleared before any new selection or move.
		activity.boardView.showHeaderMove(null);
		activity.boardView.showFooterMove(null);
		// Square views carry their index as an Integer tag, and a selection of -1 means none.
		int sq = ((Integer) v.getTag()).intValue();
		if (activity.boardView.getSelection() == -1) {
			// Nothing selected yet: an empty square toggles the board,
			// a piece shows its moves.
			if (activity.game.getPosition().getPiece(sq) == 0) {
				activity.onToggle(!activity.isBoardFlipped);
			} else {
				activity.showMoves(sq);
			}
		} else {
			// A square is already selected: try the move from it to
			// this square.
			int p = activity.boardView.position.getPiece(sq);
			Move move = new Move(activity.boardView.getSelection(), sq, 0);
			boolean valid = activity.applyMove(move);
			if (valid) {
				activity.boardView.setSelection(-1, null);
				activity.boardView.animateMove(
						activity, move,
						activity.moveHandler,
						1, 0);
			} else if (!PieceRules.isEmpty(p) && PieceRules.colorOf(p) == activity.game.getPosition().whiteToMove) {
				activity.showMoves(sq);
			}
		}
	}
}
