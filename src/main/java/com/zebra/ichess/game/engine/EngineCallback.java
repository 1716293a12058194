package com.zebra.ichess.game.engine;

import com.zebra.ichess.game.core.Move;

import java.util.List;

/**
 * Calls arrive through EngineHandler on its Looper thread, not on the reader thread.
 */
public interface EngineCallback {
	void onInfo(UciInfo info);
	/**
	 * The search is terminated or an evaluating with fixed time is finished.
	 */
	void onMoveResult(Move bestMove, List infos);
}
