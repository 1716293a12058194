package com.zebra.ichess.tool.pgn;

/**
 * The header tags of one game of a PGN file, as PgnParser reads them; toString gives the game's
 * label in the game list.
 */
final class DataManager {
	/** The game's number in the file, counted from 1. */
	private final int gameNo;
	String event = "";
	String site = "";
	String date = "";
	String round = "";
	String white = "";
	String black = "";
	String result = "";

	DataManager(int gameNo) {
		this.gameNo = gameNo;
	}

	/** "White - Black Result", then event, site, date and round where given; "第N局" when no player is named. */
	@Override
	public String toString() {
		StringBuilder label = new StringBuilder();
		if (white.length() == 0 && black.length() == 0)
			label.append("第").append(gameNo).append("局");
		else
			label.append(white).append(" - ").append(black);
		if (result.length() > 0)
			label.append(' ').append(result);
		for (String tag : new String[] { event, site, date, round }) {
			if (tag.length() > 0)
				label.append(", ").append(tag);
		}
		return label.toString();
	}
}
