/*
 * Routes messages to the edit activity: what 0 shows the game's current node, any other code
 * redraws the PGN text, and 3 also clears the board's header move.
 */
package com.zebra.ichess.tool.pgn;

import android.os.Handler;
import android.os.Message;

class PgnEditHandler extends Handler {
	
	/**
	 * The Activity that owns this PgnEditHandler.
	 */
	final PgnEditActivity activity;

	PgnEditHandler(PgnEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.onPositionChanged(activity.game.tree.currentNode);
		} else {
			activity.refreshPgn();
			if (msg.what == 3) {
				activity.boardView.showHeaderMove(null);
			}
		}
	}
}
