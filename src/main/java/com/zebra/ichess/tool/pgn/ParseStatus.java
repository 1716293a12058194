package com.zebra.ichess.tool.pgn;

/**
 * parse returns this in a LoadResult, and only OK carries a game list.
 */
public enum ParseStatus {
	/** Game loaded successfully */
	OK,
	/** Loading cancelled */
	CANCEL,
	/** File not in PGN format */
	NOT_PGN,
	/** Out of memory */
	OUT_OF_MEMORY;
}
