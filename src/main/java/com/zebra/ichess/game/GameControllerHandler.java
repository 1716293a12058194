package com.zebra.ichess.game;

import android.os.Handler;
import android.os.Message;

/**
 * Gets the end of a move animation from BoardView and lets GameController show the new position.
 */
class GameControllerHandler extends Handler {
	final GameController controller;

	GameControllerHandler(GameController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			controller.onMoveShown();
		}
	}
}
