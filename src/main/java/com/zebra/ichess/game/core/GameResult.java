package com.zebra.ichess.game.core;

/** State of a game. WHITE_MATE: white gave mate; WHITE_STALEMATE: white has no move. */
public enum GameResult {
	ALIVE, WHITE_MATE, BLACK_MATE, WHITE_STALEMATE, BLACK_STALEMATE, DRAW_REP, DRAW_50, DRAW_NO_MATE, DRAW_AGREE, RESIGN_WHITE, RESIGN_BLACK
}
