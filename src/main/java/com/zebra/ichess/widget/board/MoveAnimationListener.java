package com.zebra.ichess.widget.board;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.widget.listener.AnimationEndListener;
import com.zebra.ichess.widget.listener.OnToggleListener;

/**
 * Ends BoardView.animateMove: hides the floating layer, sets the moved piece down on its target
 * square, sends message msgNum with arg1 = param and hands control back to the listener.
 */
class MoveAnimationListener extends AnimationEndListener {
	final BoardView board;
	private final int msgNum;
	private final Move move;
	private final int end;
	private final Handler handler;
	private final int param;
	private final OnToggleListener listener;

	MoveAnimationListener(BoardView board, int msgNum, Move move, int end, Handler handler, int param,
			OnToggleListener listener) {
		this.board = board;
		this.msgNum = msgNum;
		this.move = move;
		this.end = end;
		this.handler = handler;
		this.param = param;
		this.listener = listener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		board.pieceLayer.setVisibility(View.INVISIBLE);
		// The position still holds the piece on its start square: message 3 plays the move
		// backwards, from to to from.
		int start = msgNum == 3 ? move.to : move.from;
		board.squares[end].setPiece(board.position.getPiece(start), board.normalFont, board.symbolFont,
				!board.host && board.rotate, board.host && board.rotate);
		Message message = handler.obtainMessage(msgNum);
		message.arg1 = param;
		handler.sendMessage(message);
		listener.onToggle(true);
	}
}
