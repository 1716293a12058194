package com.zebra.ichess.game.core;

import java.util.List;

/** The outcome of reading a PGN file: a status and, when it succeeded, the games found. */
public class LoadResult {
	public final Enum<?> status;
	public final List<?> games;

	public LoadResult(Enum<?> status, List<?> games) {
		this.status = status;
		this.games = games;
	}
}
