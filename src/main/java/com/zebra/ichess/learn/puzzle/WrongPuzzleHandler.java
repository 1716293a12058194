package com.zebra.ichess.learn.puzzle;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.R;
import com.zebra.ichess.game.core.Move;

class WrongPuzzleHandler extends Handler {
	private final WrongPuzzleActivity activity;

	WrongPuzzleHandler(WrongPuzzleActivity context) {
		this.activity = context;
	}

	/**
	 * what 0 plays the reply encoded in arg1. what 1 turns the action button into a back button
	 * tagged -1.
	 */
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			activity.controller.makeMove(Move.decode(msg.arg1));
			break;
		case 1:
			activity.actionButton.setBackgroundResource(R.drawable.chess_back);
			activity.actionButton.setTag(Integer.valueOf(-1));
		default:
			break;
		}
	}
}
