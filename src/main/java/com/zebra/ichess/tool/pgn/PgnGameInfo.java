package com.zebra.ichess.tool.pgn;

final class PgnGameInfo {
	/** Caches the DataManager value. */
	String description = "";
	/** The offset of the starting '[' of the current game. */
	long startOffset;
	/** The offset where the game ends: the next game's first header or the end of the file. */
	long endOffset;

	@Override
	public String toString() {
		// A null description shows as "--". The parser fills it from the game's DataManager.
		if (description == null)
			return "--";
		return description;
	}
}
