package com.zebra.ichess.widget.board;

import android.view.View;
import android.view.animation.Animation;

import com.zebra.ichess.widget.listener.AnimationEndListener;

/**
 * Ends the shake of BoardView.animateSquare: hides the floating layer and puts the piece back on
 * its square from the board's position.
 */
class SquareAnimationListener extends AnimationEndListener {
	final BoardView board;
	private final int square;

	SquareAnimationListener(BoardView board, int square) {
		this.board = board;
		this.square = square;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		board.pieceLayer.setVisibility(View.INVISIBLE);
		board.squares[square].setPiece(board.position.getPiece(square), board.normalFont, board.symbolFont,
				!board.host && board.rotate, board.host && board.rotate);
	}
}
