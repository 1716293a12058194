/*
 * Callback handed the game-tree node that should become the current position.
 */
package com.zebra.ichess.tool.pgn;

import com.zebra.ichess.game.core.NagUtils;

public interface PositionListener {
	void onPositionChanged(NagUtils position);
}
