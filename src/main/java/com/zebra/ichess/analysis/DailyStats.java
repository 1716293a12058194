/*
 * Per-day accumulator that PlayerAnalysisData.analyze fills for one day's games: counts by result,
 * and the player's own rating at that day's earliest game.
 */
package com.zebra.ichess.analysis;

public class DailyStats {

	private int dayIndex;
	private int[] typeCounts;
	private long firstTime;
	private int highPlayer;

	public DailyStats(int dayIndex) {

		this.dayIndex = dayIndex;

		// Indexed by result: 0 win, 1 lose, 2 draw.
		typeCounts = new int[3];
		// Starts at the largest long, so the first game date compared against it always replaces
		// it.
		firstTime = Long.MAX_VALUE;
	}

	public long getFirstTime() {

		return firstTime;
	}

	public void setHighPlayer(int highPlayer) {

		this.highPlayer = highPlayer;
	}

	public void setFirstTime(long firstTime) {

		this.firstTime = firstTime;
	}

	public int[] getTypeCounts() {

		return typeCounts;
	}

	public int getHighPlayer() {

		return highPlayer;
	}

}
