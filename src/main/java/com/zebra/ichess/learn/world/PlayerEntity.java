package com.zebra.ichess.learn.world;

import java.util.Locale;

/**
 * One row of the world player list: the chess-db id, the name, the country with its flag code, the
 * Elo as shown and the rank (equal Elo shares the rank, WorldPlayerListHandler works it out).
 */
class PlayerEntity {
	final WorldPlayerListActivity activity;

	final String id;
	final String name;
	final String country;
	final String flagCode;
	final String elo;
	final int rank;

	/** The lower-cased name that searches are matched against. */
	private final String searchName;

	PlayerEntity(WorldPlayerListActivity activity, String id, String name, String country, String flagCode, String elo, int rank) {
		this.activity = activity;
		this.id = id;
		this.name = name;
		this.country = country;
		this.flagCode = flagCode;
		this.elo = elo;
		this.rank = rank;
		this.searchName = name.toLowerCase(Locale.getDefault());
	}

	/**
	 * True when every lower-cased query word occurs in the name. An empty word (empty query, two
	 * spaces in a row) matches everyone.
	 */
	boolean matches(String[] tokens) {
		for (String token : tokens) {
			if (!searchName.contains(token))
				return false;
		}
		return true;
	}
}
