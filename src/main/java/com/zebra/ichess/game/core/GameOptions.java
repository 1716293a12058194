package com.zebra.ichess.game.core;

/** Which comments, NAGs and variations are shown, read from PGN and written to PGN. */
public class GameOptions {
	public static class Parts {
		public boolean comments, nags, variations;
		/** Only used for display: the listener keeps the header text. */
		public boolean showHeaders;
	}

	public final Parts display = new Parts();
	public final Parts input = new Parts();
	public final Parts export = new Parts();
}
