package com.zebra.ichess.game.core;

/** What Position.makeMove changes and a move cannot give back: an undo record. */
public class MoveContext {
	int captured;
	int castleMask;
	int epSquare;
	int halfMoveClock;
}
