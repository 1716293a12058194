/*
 * Message handler for PuzzleActivity. Message 0 decodes arg1 into a move and plays it through the
 * controller; message 1 counts a wrong attempt, saves the puzzle to the wrong list when the count
 * passes the configured limit, and puts the action button into its wrong state with tag -1.
 */
package com.zebra.ichess.learn.puzzle;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.ChessAppUtils;

class PuzzleHandler extends Handler {

	final PuzzleActivity activity;

	PuzzleHandler(PuzzleActivity activity) {

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				Move move = Move.decode(msg.arg1);
				activity.controller.makeMove(move);
				break;

			case 1:

				Puzzle currentPuzzle = activity.currentPuzzle;
				int attempts = currentPuzzle.incrementAttempts();
				// Equality, not greater-or-equal, so each puzzle object is saved once; with a
				// setting of 2 the third wrong attempt saves it.
				if (attempts == AppSettings2.getWrongValue() + 1) {
					ChessDatabase.getInstance().saveWrong(currentPuzzle);

					ChessAppUtils.showLongToastText("此题已加入错题集豪华套餐");
				}
				activity.actionButton.setBackgroundResource(R.drawable.btn_chess_puzzle_toggle_wrong);
				activity.actionButton.setTag(Integer.valueOf(-1));
				break;

			default:
				break;
		}
	}
}
