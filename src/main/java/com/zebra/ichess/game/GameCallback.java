/*
 * Callbacks a board screen implements for game updates: selected squares, clocks, results, events,
 * move selection, animations, positions and square highlights. BoardGameActivity implements it and
 * hands itself to its GameController.
 */
package com.zebra.ichess.game;

import android.os.Handler;

import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.Position;

import java.util.ArrayList;

public interface GameCallback {
	void updateSquares(int type, ArrayList result);
	void onTimeUpdate(long whiteTime, long blackTime, long increment);
	void onResult(GameResult result);
	void onEvent(NagUtils event);
	void onMoveSelected(Move move);
	void animateMove(Move move, Handler animationHandler, int duration, int delay);
	void setPosition(Position position);
	void highlightSquare(int square);
}
