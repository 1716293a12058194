/*
 * Orders RankEntry rows for GameCheatActivity by rank, then score, then player name.
 */
package com.zebra.ichess.game;

import java.util.Comparator;

import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.RankEntry;

class CheatComparator implements Comparator {
	final GameCheatActivity activity;
	
	CheatComparator(GameCheatActivity activity) {
		this.activity = activity;
	}

	// Ascending by rank, then descending by score, then by name
	public int compareItems(RankEntry a, RankEntry b) {
		if (a.rank != b.rank) {
			// For example, ranks 2 and 5 give -1, so rank 2 sorts first. With equal ranks, scores
			// 80 and 60 give -1, so the entry with 80 sorts first.
			return a.rank > b.rank ? 1 : -1;
		}
		if (a.score != b.score) {
			return a.score > b.score ? -1 : 1;
		}
		return FriendManager.collator.compare(a.player.getName(), b.player.getName());
	}

	@Override
	public int compare(Object a, Object b) {
		return compareItems((RankEntry) a, (RankEntry) b);
	}
	
}
