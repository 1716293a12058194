/*
 * Holds one move from a position with the win, draw and loss counts of the games that followed it,
 * and orders entries so that Collections.sort puts the most played first.
 */
package com.zebra.ichess.analysis;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;

public class OpeningEntry implements Comparable {
	private Move move;
	private Position position;
	private int wins;
	private int draws;
	private int losses;

	/**
	 * 排序规则：按总局数从多到少排序。
	 */
	public int compareTotal(OpeningEntry another) {
		Integer totalA = wins + draws + losses;
		Integer totalB = another.getWins() + another.getDraws() + another.getLosses();
		// Negating the comparison gives descending order: totals 10 and 4 compare as 1, which is
		// negated to -1, so the 10-game entry sorts first; equal totals give 0.
		return -totalA.compareTo(totalB);
	}

	public Move getMove() {
		return move;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	public void setMove(Move move) {
		this.move = move;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public Position getPosition() {
		return position;
	}

	public void setDraws(int draws) {
		this.draws = draws;
	}

	public int getWins() {
		return wins;
	}

	public void setLosses(int losses) {
		this.losses = losses;
	}

	@Override
	public int compareTo(Object another) {
		return compareTotal((OpeningEntry) another);
	}

	public int getDraws() {
		return draws;
	}

	public int getLosses() {
		return losses;
	}

	@Override
	public boolean equals(Object another) {
		// Equality depends only on position, so entries with different moves or counts are equal
		// when their positions are. The argument must be an OpeningEntry.
		return position.equals(((OpeningEntry)another).getPosition());
	}

}
