package com.zebra.ichess.game.core;

/**
 * A move from one square to another (square = rank * 8 + file, a1 = 0). promotion is the piece
 * code the pawn becomes (2..5 white, 8..11 black) or 0.
 * <p>
 * The 16-bit move code (server, database, intents, puzzles) is
 * {@code from | to << 6 | p << 12}, where p is 0 for no promotion and 1 queen, 2 rook, 3 bishop,
 * 4 knight. The colour of a promotion follows from the target rank (8th = white). Castling is
 * written as the king's move (e1g1), and code 0 (a1a1) is the null move.
 */
public class Move {
	public int from;
	public int to;
	public int promotion;

	public Move(int from, int to, int promotion) {
		this.from = from;
		this.to = to;
		this.promotion = promotion;
	}

	public static short encode(Move move) {
		int p = move.promotion == 0 ? 0 : PieceRules.kind(move.promotion) - 1;
		return (short) (move.from | move.to << 6 | p << 12);
	}

	public static Move decode(int code) {
		int from = code & 63, to = code >> 6 & 63, p = code >> 12 & 7;
		return new Move(from, to, p == 0 ? 0 : PieceRules.make(p + 1, to >= 56));
	}

	public boolean isNull() {
		return from == to;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Move))
			return false;
		Move m = (Move) o;
		return m.from == from && m.to == to && m.promotion == promotion;
	}

	@Override
	public int hashCode() {
		return from | to << 6 | promotion << 12;
	}

	/** UCI form, e.g. "e2e4", "e7e8q"; "0000" for the null move. */
	@Override
	public String toString() {
		if (isNull())
			return "0000";
		String s = squareName(from) + squareName(to);
		return promotion == 0 ? s : s + "kqrbnp".charAt(PieceRules.kind(promotion) - 1);
	}

	static String squareName(int sq) {
		return "" + (char) ('a' + sq % 8) + (char) ('1' + sq / 8);
	}
}
