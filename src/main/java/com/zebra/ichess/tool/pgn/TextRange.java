package com.zebra.ichess.tool.pgn;

/** Contains the character offsets of a range. */
class TextRange {
	/** The start offset. */
	int start;
	/** The end offset (one past the last character). */
	int end;
	
	/**
	 * The end is exclusive, e.g. start 4 and end 7 cover three characters.
	 */
	TextRange(int s, int e) {
    	start = s;
    	end = e;
    }
}
