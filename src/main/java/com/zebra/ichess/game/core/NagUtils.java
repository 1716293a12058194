package com.zebra.ichess.game.core;

import java.util.ArrayList;

/**
 * A node of the game tree: the move that leads to it (null at the root), its SAN, NAG, comments
 * and the position after the move. The first child is the main line, the others are variations.
 * Also the NAG text helpers.
 */
public class NagUtils {
	private static final int[] NAGS = { 1, 2, 3, 4, 5, 6, 10, 13, 14, 15, 16, 17, 18, 19 };
	private static final String[] SYMBOLS = { "!", "?", "!!", "??", "!?", "?!", "=", "∞", "+/=", "=/+", "+/-", "-/+", "+-", "-+" };

	public Move move;
	String san = "";
	public int nag;
	/** Comment written before the move (at the start of a game or variation) and after it. */
	String preComment = "", comment = "";
	/** Clock time left after this move, in the unit the caller uses. */
	public int timeLeft;
	final Position position;
	final NagUtils parent;
	final ArrayList<NagUtils> children = new ArrayList<NagUtils>();

	NagUtils(NagUtils parent, Move move, String san, Position position) {
		this.parent = parent;
		this.move = move;
		this.san = san;
		this.position = position;
	}

	/** The main-line child, or null. */
	public NagUtils next() {
		return children.isEmpty() ? null : children.get(0);
	}

	public NagUtils getParent() {
		return parent;
	}

	/** The symbol of a NAG ("!", "+-", ...), "$n" for one without a symbol, "" for 0. */
	public static String nagToString(int nag) {
		if (nag == 0)
			return "";
		for (int i = 0; i < NAGS.length; i++)
			if (NAGS[i] == nag)
				return SYMBOLS[i];
		return "$" + nag;
	}

	/** The NAG of a symbol or "$n" text; 0 for none. */
	public static int getNagValue(String text) {
		if (text == null)
			return 0;
		text = text.trim();
		for (int i = 0; i < SYMBOLS.length; i++)
			if (SYMBOLS[i].equals(text))
				return NAGS[i];
		if (text.startsWith("$"))
			try {
				return Integer.parseInt(text.substring(1));
			} catch (NumberFormatException e) {
				return 0;
			}
		return 0;
	}
}
