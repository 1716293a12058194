/*
 * Turns the numbered messages GameController posts to uiHandler into GameCallback calls and screen
 * launches. Most codes are dropped while no callback is attached. Codes 5, 7 and 8 act either way,
 * since they start a result, game or watch screen.
 */
package com.zebra.ichess.game.intent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.core.Move;

class UiMessageHandler extends Handler {
	final GameController controller;

	UiMessageHandler(GameController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (controller.callback != null) {
				controller.callback
						.showBoard(controller.game.getBoard());
				controller.callback.showTargets(-1, null);
				if (!controller.game.isSideSet()) {
					// Each board refresh restarts the engine's time base while the game is still
					// running.
					controller.game.setTime(System
							.currentTimeMillis());
				}
			}
			break;
		case 2:
			if (controller.callback != null) {
				controller.callback.showTargets(-1, null);
				controller.callback.showOpponentMove(
						(Move) msg.obj, controller.uiHandler,
						msg.arg1, msg.arg2);
			}
			break;
		case 3:
			if (controller.callback != null) {
				controller.callback.showTargets(-1, null);
				controller.takeBackMoves(msg.arg1);
			}
			break;
		case 4:
			if (controller.callback != null) {
				// arg2 packs the flags from postMessage: bit 0 means notice and bit 1 means blink.
				controller.callback.showNotice(msg.arg1, msg.obj.toString(),
						(msg.arg2 & 1) != 0,
						(msg.arg2 & 2) != 0);
			}
			break;
		case 5:
			// With no screen attached, command 23 is sent instead of showing game over; the result
			// screen opens in both cases.
			if (controller.callback == null) {
				CommandSender
						.sendCommand((byte) 23);
			} else {
				controller.callback.showGameOver();
			}
			// For spectators the bundle holds only reason, so score, add and count read as 0.
			Bundle bundle = msg.getData();
			IntentResultActivity.start(GameController.app,
					controller.game.getMode(), controller.game
							.getGameEntity(), bundle.getInt("reason"),
					bundle.getInt("score"), bundle.getInt("add"),
					bundle.getInt("count"));
			break;
		case 6:
			if (controller.callback != null) {
				controller.callback.undoTo(msg.arg1);
			}
			break;
		case 9:
			if (controller.callback != null) {
				controller.callback.clearDialog();
			}
			break;
		case 7:
			if (controller.callback != null) {
				controller.callback.clearDialog();
			}
			// Closes the current screen before opening the game or watch screen with the two
			// skins.
			if (controller.activity != null) {
				controller.activity.finish();
			}
			IntentGameActivity.start(GameController.app,
					msg.arg1, msg.arg2);
			break;
		case 8:
			if (controller.callback != null) {
				controller.callback.clearDialog();
			}
			if (controller.activity != null) {
				controller.activity.finish();
			}
			IntentWatchActivity.launch(GameController.app,
					msg.arg1, msg.arg2);
			break;
		}
	}
}
