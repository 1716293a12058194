/*
 * Holds one leaderboard row and orders rows by score, highest first, so sorting puts the best
 * score at index 0; equal scores compare as 0.
 */
package com.zebra.ichess.tool;

import com.zebra.ichess.social.friend.Friend;

public class RankEntry implements Comparable
{
	public Friend player;
	public int rank;
	public int score;

	public int compareByScore(final RankEntry entry) {
		return this.score > entry.score ? -1 : (this.score == entry.score ? 0 : 1);
	}
	
	@Override
	public int compareTo(final Object o) {
		return this.compareByScore((RankEntry)o);
	}
}
