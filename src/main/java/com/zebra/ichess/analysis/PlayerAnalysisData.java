/*
 * Holds a player's statistics for the analysis screens. Some fields are set from outside through
 * setters: opening scores, endgame, kill and engine tallies. analyze derives the rest from a game
 * list. It counts results for every game by time control, and only games of type 8192 feed the
 * per-day tallies, colour pies, streaks, opponent brackets, draw lengths and the daily rating
 * series. Getters return the live arrays, not copies.
 */
package com.zebra.ichess.analysis;

import android.util.SparseArray;

import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.social.friend.FriendManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class PlayerAnalysisData {

	private float whiteOpenScore;
	private float blackOpenScore;
	private int[] whitePie = new int[3];
	private int[] blackPie = new int[3];
	private float playScore;
	private float blunder;
	private float exchange;
	private int stockfishCorrect;
	private int stockfishTotal;
	private int[] endCorrects = new int[6];
	private int[] endTotals = new int[6];
	private int averageDraw;
	private int killCorrect;
	private int killTotal;
	private int maxScore;
	private int maxCountineWins;
	private int maxDayWins;
	private int highPlayer;
	private int highPlayerScore;
	private int countineDays;
	private int totalDays;
	/**
	 * Own rating per day, indexed backward from today; rebuilt by analyze.
	 */
	private int[] scores = new int[1];

	/**
	 * Rows from timeControlOf and ratingBracket; columns are 2 - result, so column 0 is draws,
	 * column 1 losses and column 2 wins.
	 */
	private int[][] types = new int[9][3];
	private int[][] levels = new int[13][3];

	public PlayerAnalysisData() {

	}

	/**
	 * Maps an opponent rating to a levels row: below 1000 gives 0, each hundred from 1000 to 1999
	 * gives 1..10 (1450 gives 450 / 100 + 1 = 5), 2000 to 2199 gives 11, and 2200 or more gives
	 * 12.
	 */
	private int ratingBracket(int value) {

		if (value < 1000) {
			return 0;
		} else if (value < 2000) {
			return (value - 1000) / 100 + 1;
		} else if (value < 2200) {
			return 11;
		}

		return 12;
	}

	/**
	 * Returns 0..8, one row of types. For type 8192, only getBaseMinutes values of 5, 10, 15 and 30
	 * give 0..3.
	 */
	private int timeControlOf(GameEntity game) {

		switch (game.getType()) {
		case 8192: {
			int bt = game.getBaseMinutes();

			if (bt == 5) {
				return 0;
			} else if (bt == 10) {
				return 1;
			} else if (bt == 15) {
				return 2;
			} else if (bt == 30) {
				return 3;
			}
		}
			// any other time falls through to the next type
		case 8194:
			// For example, type 8192 with 3 base minutes returns 4, the same as type 8194.
			return 4;

		case 8202:
			return 5;

		case 8203:
			return 6;

		case 8204:
			return 7;
		}

		return 8;
	}

	// 0 = win, 1 = lose, 2 = draw
	private int resultOf(GameEntity game) {

		int myResult = game.getResult();
		int result;
		boolean selfRole = game.isSelfWhite();

		// Any result other than 1 or 2 counts as a draw. isSelfWhite decides which side result 1
		// favours.
		switch (myResult) {
		case 1:
			// For example, result 1 gives 0 (win) when self is white and 1 (lose) when self is
			// black.
			result = selfRole ? 0 : 1;
			break;

		case 2:
			result = selfRole ? 1 : 0;
			break;

		default:
			result = 2;
			break;

		}

		return result;
	}

	public float getWhiteOpenScore() {

		// The getter shifts the stored value down by 0.2 while the setter stores it unshifted, so
		// a set followed by a get does not give back the same number; getBlackOpenScore shifts up
		// by 0.2 in the same way.
		return whiteOpenScore - 0.2f;
	}

	public float getEndRateAt(int i) {

		// Percentage not correct in bucket i: 3 correct of 4 gives 100 - 75 = 25, and an empty
		// bucket gives 0.
		return endTotals[i] == 0 ? 0 : (100 - endCorrects[i] * 100.0f
				/ endTotals[i]);
	}

	public void setWhiteOpenScore(float whiteOpenScore) {

		this.whiteOpenScore = whiteOpenScore;
	}

	/**
	 * Apart from highPlayerScore and scores, the tallies, maxima and countineDays are not cleared
	 * first, so each call adds to what earlier calls or setters left.
	 */
	public void analyze(List<GameEntity> games) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		// End of today in local time, so day 0 is today and day 1 is yesterday.
		long now = calendar.getTimeInMillis();

		int endOfDay;
		int typeIndex;
		int result;
		boolean mine;
		int selfScore;
		int rivalScore;
		int ratingIndex;
		int maxDay = 0;
		DailyStats dailyStats;
		int wins = 0;

		highPlayerScore = 0;

		SparseArray<DailyStats> dayStats = new SparseArray<DailyStats>();

		for (GameEntity game : games) {
			mine = game.isSelfWhite();

			result = resultOf(game);
			typeIndex = timeControlOf(game);
			// Counted for every game, whatever its type.
			types[typeIndex][2 - result]++;

			if (game.getType() == 8192) {
				// days between the game and the end of today
				endOfDay = (int) ((now - game.getDate()) / 86400000);

				maxDay = Math.max(maxDay, endOfDay);

				dailyStats = dayStats.get(endOfDay);

				if (dailyStats == null) {
					dailyStats = new DailyStats(endOfDay);
					dayStats.put(endOfDay, dailyStats);
				}

				dailyStats.getTypeCounts()[result]++;

				// player score and opponent score
				selfScore = mine ? game.getWhiteRating() : game.getBlackRating();
				rivalScore = mine ? game.getBlackRating() : game.getWhiteRating();

				maxScore = Math.max(maxScore, selfScore);

				// Only the day's earliest game records the player's rating for that day.
				if (game.getDate() < dailyStats.getFirstTime()) {
					dailyStats.setFirstTime(game.getDate());
					dailyStats.setHighPlayer(selfScore);
				}

				// white or black
				if (mine) {
					whitePie[result]++;
				} else {
					blackPie[result]++;
				}

				// win, lose or draw
				if (result == 0) {// win
					// The streak follows the order of the list, not the game dates.
					wins++;

					maxCountineWins = Math.max(maxCountineWins, wins);
					maxDayWins = Math.max(maxDayWins,
							dailyStats.getTypeCounts()[0]);

					// The strict comparison keeps the first opponent found among equally rated
					// opponents beaten.
					if (highPlayerScore < rivalScore) {
						highPlayerScore = rivalScore;
						highPlayer = mine ? game.getBlackId() : game
								.getWhiteId();
					}
				} else if (result == 1) {// lose
					wins = 0;
				} else {// draw
					wins = 0;
					// Summed over draws here and divided by the draw count after the loop; lengths
					// 160 and 200 give (40 + 50) / 2 = 45.
					averageDraw += game.getMoveData().length / 4;
				}

				// opponent rating info
				ratingIndex = ratingBracket(rivalScore);

				levels[ratingIndex][2 - result]++;
			}
		}

		// Number of distinct days with at least one type 8192 game.
		totalDays = dayStats.size();

		// With no type 8192 games, maxDay stays 0 and the series holds only the current rating.
		scores = new int[maxDay + 1];

		boolean findDay = true;
		// The series is built backward from the current rating. Each day's entry is the rating
		// carried over from the nearest later day that has games. With a current rating of 1520
		// and earliest-game ratings of 1500 on day 0 and 1450 on day 2, scores becomes [1520,
		// 1500, 1500].
		int lastScore = FriendManager.getInstance().getSelfInfo().getRating();

		for (int i = 0; i < scores.length; i++) {
			scores[i] = lastScore;
			dailyStats = dayStats.get(i);

			// Counts days in a row with games, starting at today; a gap, including no game today,
			// ends the count.
			if (findDay) {
				if (dailyStats != null) {
					countineDays++;
				} else {
					findDay = false;
				}
			}

			if (dailyStats != null && dailyStats.getHighPlayer() >= 0) {
				lastScore = dailyStats.getHighPlayer();
			}
		}

		int totalDraw = whitePie[2] + blackPie[2];
		if (totalDraw != 0) {
			// Integer division truncates, and the sum is kept unchanged when there were no draws.
			averageDraw /= totalDraw;
		}
	}

	public void setEndCorrects(int[] endCorrects) {

		this.endCorrects = endCorrects;
	}

	public void setTypes(int[][] types) {

		this.types = types;
	}

	public float getBlackOpenScore() {

		return blackOpenScore + 0.2f;
	}

	public void setBlackOpenScore(float blackOpenScore) {

		this.blackOpenScore = blackOpenScore;
	}

	public void setKillCorrect(int killCorrect) {

		this.killCorrect = killCorrect;
	}

	public void setEndTotals(int[] endTotals) {

		this.endTotals = endTotals;
	}

	public void setLevels(int[][] levels) {

		this.levels = levels;
	}

	public float getPlayScore() {

		return playScore;
	}

	public void setPlayScore(float playScore) {

		this.playScore = playScore;
	}

	public void setKillTotal(int killTotal) {

		this.killTotal = killTotal;
	}

	public void setWhitePie(int[] whitePie) {

		this.whitePie = whitePie;
	}

	public float getBlunder() {

		return blunder;
	}

	public void setBlunder(float blunder) {

		this.blunder = blunder;
	}

	public void setStockfishCorrect(int stockfishCorrect) {

		this.stockfishCorrect = stockfishCorrect;
	}

	public void setBlackPie(int[] blackPie) {

		this.blackPie = blackPie;
	}

	public float getExchange() {

		return exchange;
	}

	public void setExchange(float exchange) {

		this.exchange = exchange;
	}

	public void setStockfishTotal(int stockfishTotal) {

		this.stockfishTotal = stockfishTotal;
	}

	public void setScores(int[] scores) {

		this.scores = scores;
	}

	public float getStockfishRate() {

		// Percentage of engine checks correct; 0 when no totals.
		return stockfishTotal == 0 ? 0 : (100.0f * stockfishCorrect / stockfishTotal);
	}

	public void setAverageDraw(int averageDraw) {

		this.averageDraw = averageDraw;
	}

	public float getKillRate() {

		return killTotal == 0 ? 0 : (100.0f * killCorrect / killTotal);
	}

	public void setMaxScore(int maxScore) {

		this.maxScore = maxScore;
	}

	public void setMaxDayWins(int maxDayWins) {

		this.maxDayWins = maxDayWins;
	}

	public float getTotalEndRate() {

		int total = endTotals[0] + endTotals[1] + endTotals[2] + endTotals[3]
				+ endTotals[4] + endTotals[5];

		// Percentage not correct over all six buckets together: 15 correct of 20 gives 25.
		return total == 0 ? 0 : (100 - (endCorrects[0] + endCorrects[1]
				+ endCorrects[2] + endCorrects[3] + endCorrects[4] + endCorrects[5]) * 100.0f
				/ total);
	}

	public void setMaxCountineWins(int maxCountineWins) {

		this.maxCountineWins = maxCountineWins;
	}

	public int[] getWhitePie() {

		return whitePie;
	}

	public void setHighPlayer(int highPlayer) {

		this.highPlayer = highPlayer;
	}

	public int[] getBlackPie() {

		return blackPie;
	}

	public int getAverageDraw() {

		return averageDraw;
	}

	public void setCountineDays(int countineDays) {

		this.countineDays = countineDays;
	}

	public int getMaxScore() {

		return maxScore;
	}

	public void setTotalDays(int totalDays) {

		this.totalDays = totalDays;
	}

	public int getMaxDayWins() {

		return maxDayWins;
	}

	public void setHighPlayerScore(int highPlayerScore) {

		this.highPlayerScore = highPlayerScore;
	}

	public int[] getScores() {

		return scores;
	}

	public int[][] getTypes() {

		return types;
	}

	public int[][] getLevels() {

		return levels;
	}

	public int getMaxCountineWins() {

		return maxCountineWins;
	}

	public int getHighPlayerScore() {

		return highPlayerScore;
	}

	public int getHighPlayer() {

		return highPlayer;
	}

	public int getCountineDays() {

		return countineDays;
	}

	@Override
	public String toString() {

		return "PlayerAnalysisData [whiteOpenScore=" + whiteOpenScore
				+ ", blackOpenScore=" + blackOpenScore + ", whitePie="
				+ Arrays.toString(whitePie) + ", blackPie="
				+ Arrays.toString(blackPie) + ", playScore=" + playScore
				+ ", blunder=" + blunder + ", exchange=" + exchange
				+ ", stockfishCorrect=" + stockfishCorrect
				+ ", stockfishTotal=" + stockfishTotal + ", endCorrects="
				+ Arrays.toString(endCorrects) + ", endTotals="
				+ Arrays.toString(endTotals) + ", averageDraw=" + averageDraw
				+ ", killCorrect=" + killCorrect + ", killTotal=" + killTotal
				+ ", maxScore=" + maxScore + ", maxCountineWins="
				+ maxCountineWins + ", maxDayWins=" + maxDayWins
				+ ", highPlayer=" + highPlayer + ", highPlayerScore="
				+ highPlayerScore + ", countineDays=" + countineDays
				+ ", totalDays=" + totalDays + ", scores="
				+ Arrays.toString(scores) + ", types=" + Arrays.toString(types)
				+ ", levels=" + Arrays.toString(levels) + "]";
	}

	public int getTotalDays() {

		return totalDays;
	}

}
