package com.zebra.ichess.game;

/**
 * One live game in the watch list (WatchListActivity) or in an event's match list
 * (event/MatchListFragment). Filled from the server buffer and read by the list adapters.
 */
public class WatchEntry {
	public long gameId;
	public int gameType;
	/** Start time in seconds. */
	public long startTime;
	/** Base time in minutes. */
	public int baseTime;
	/** Increment in seconds. */
	public int increment;
	public int whiteId;
	public int whiteRating;
	public int blackId;
	public int blackRating;

	// Event match lists
	public int playerUid;
	public int playerScore;
	public int opponentUid;
	public int opponentScore;
}
