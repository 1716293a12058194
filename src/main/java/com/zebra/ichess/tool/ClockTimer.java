package com.zebra.ichess.tool;

/**
 * The two times of the chess clock. Only the side to move loses time, and only while the clock
 * runs; a side that hands over the move gains the increment.
 */
class ClockTimer {
	private final long baseTime;
	private final long increment;
	private final long[] remaining = new long[2];
	private boolean whiteTurn = true;
	/** When the running side's time began to run, or -1 while the clock stands. */
	private long startedAt = -1;

	ClockTimer(long baseTime, long increment) {
		this.baseTime = baseTime;
		this.increment = increment;
		remaining[0] = remaining[1] = baseTime;
	}

	/** The time each side started with; minus a side's time left it gives the time that side used. */
	long getElapsed() {
		return baseTime;
	}

	/** The time left of one side at the time now, counting the running time of the side to move. */
	long getRemaining(boolean white, long now) {
		long time = remaining[white ? 0 : 1];
		if (startedAt >= 0 && white == whiteTurn)
			time -= now - startedAt;
		return time;
	}

	boolean isWhiteTurn() {
		return whiteTurn;
	}

	boolean isRunning() {
		return startedAt >= 0;
	}

	/** Lets the time of the side to move run from now. */
	void start(long now) {
		if (startedAt < 0)
			startedAt = now;
	}

	/** Stops the clock, keeping the time the side to move has used so far. */
	void stop(long now) {
		remaining[whiteTurn ? 0 : 1] = getRemaining(whiteTurn, now);
		startedAt = -1;
	}

	/** The side to move hands over the move: its time stops, it gains the increment, and the other side's time runs. */
	void switchSide(long now) {
		remaining[whiteTurn ? 0 : 1] = getRemaining(whiteTurn, now) + increment;
		whiteTurn = !whiteTurn;
		startedAt = now;
	}
}
