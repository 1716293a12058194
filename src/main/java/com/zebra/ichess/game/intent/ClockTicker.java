/*
 * A self-rescheduling clock loop for the current game. Each message reads both remaining times
 * from controller.game and pushes them to the callback. On the local player's turn it drives the
 * low-time warning and the flag. It then re-posts itself timed to the next whole second, or to the
 * next tenth of a second near the end. It stops rescheduling once the game's side is set, so
 * GameController.refreshClock has to post a new message to restart it.
 */
package com.zebra.ichess.game.intent;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.util.ChessAppUtils;

class ClockTicker extends Handler {
	final GameController controller;

	ClockTicker(GameController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!controller.game.isSideSet()) {
			int interval = 1000;
			long now = System.currentTimeMillis();
			long wTime = controller.game
					.getRemainingTime(true, now);
			long bTime = controller.game.getRemainingTime(false,
					now);
			if (controller.callback != null) {
				controller.callback.updateClocks(wTime,
						bTime);
			}
			if (controller.game.isHumanSide()) {
				int mode = controller.game.getMode();
				boolean whiteMove = controller.game.isWhiteToMove();
				long time = whiteMove ? wTime : bTime;
				boolean hideWarning = true;
				// Same test as isMyTurn: mode 0 plays white and mode 1 plays black. The player is
				// flagged at zero and warned under ten seconds.
				if (mode == 0 && whiteMove || mode == 1
						&& !whiteMove) {
					if (time < 10 * 1000) {
						if (time > 0) {
							hideWarning = false;
							controller.showWarning();
						} else {
							controller.showFlagged();
							controller.sendDrawResponse(4);
						}
					} else {
						Position board = controller.game
								.getBoard();
						// On the first move the player must move within a minute
						if (board.fullMoveNumber == 1) {
							// Time used so far on move one. For example, a 5-minute game with 4:05
							// left gives 300000 - 245000 = 55000, which falls inside the 50 to 60
							// second warning window.
							long duration = controller.game.getGameEntity()
									.getBaseMinutes() * 60 * 1000 - time;
							if (duration > 50000) {
								if (duration < 60000) {
									hideWarning = false;
									if (!controller.warned) {
										ChessAppUtils.showLongToastText("请在10秒内走棋，否则将会被判负！");
										controller.showWarning();
									}
								} else {
									controller.showFlagged();
								}
							}
						}
					}
				}
				if (hideWarning) {
					controller.hideWarning();
				}
			}
			// Once the engine reports time over, both its time-left and time base are moved to
			// now.
			if (controller.game.isTimeOver()) {
				controller.game.setTimeLeft(now);
				controller.game.setTime(now);
			}
			long remain = controller.game.isWhiteToMove() ? wTime
					: bTime;
			// Tick more often during the last ten seconds
			if (remain >= 0 && remain <= 10 * 1000) {
				interval = 100;
			}
			// Aligns the next tick just past a unit boundary. With 12345 ms left the delay is 345
			// + 1 ms; with 5432 ms left (100 ms interval) it is 32 + 1 ms.
			int delay = (int) (remain % interval);
			if (delay < 0) {
				delay = interval;
			}
			sendEmptyMessageDelayed(0, delay + 1);
		}
	}
}
