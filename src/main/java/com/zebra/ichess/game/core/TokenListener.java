package com.zebra.ichess.game.core;

/**
 * Receives the PGN of a game as tokens. Types: 0 quoted string, 1 symbol, 2 '.', 3 '*', 4 '[',
 * 5 ']', 6 '(', 7 ')', 8 NAG (token = number), 9 move (SAN), 10 comment, 11 end of game.
 */
public interface TokenListener {
	void onToken(NagUtils node, int type, String token);

	/** Called before a game is rendered again. */
	void reset();
}
