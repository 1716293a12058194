package com.zebra.ichess.game.core;

/**
 * Piece codes: 0 empty; 1..6 white king, queen, rook, bishop, knight, pawn; 7..12 the same
 * pieces for black.
 */
public final class PieceRules {
	static final int EMPTY = 0, KING = 1, QUEEN = 2, ROOK = 3, BISHOP = 4, KNIGHT = 5, PAWN = 6;

	private PieceRules() {
	}

	public static boolean isEmpty(int piece) {
		return piece == EMPTY;
	}

	public static boolean isWhite(int piece) {
		return piece >= 1 && piece <= 6;
	}

	/** True for a white piece: compared with Position.whiteToMove. */
	public static boolean colorOf(int piece) {
		return isWhite(piece);
	}

	/** The colourless kind of a piece, 1 (king) .. 6 (pawn), or 0 for an empty square. */
	static int kind(int piece) {
		return piece > 6 ? piece - 6 : piece;
	}

	static int make(int kind, boolean white) {
		return white ? kind : kind + 6;
	}
}
