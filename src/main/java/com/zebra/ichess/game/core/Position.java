package com.zebra.ichess.game.core;

import java.util.Arrays;

/**
 * A chess position: 64 squares (square = rank * 8 + file, a1 = 0) holding PieceRules codes, the
 * side to move, castling rights, the en passant square and the move counters.
 */
public class Position {
	/** castleMask bits: white short, white long, black short, black long. */
	static final int W_SHORT = 1, W_LONG = 2, B_SHORT = 4, B_LONG = 8;

	final int[] squares = new int[64];
	public boolean whiteToMove = true;
	int castleMask;
	/** Rook square for each castling right (bit order of castleMask). */
	final int[] castleRook = { 7, 0, 63, 56 };
	int epSquare = -1;
	public int halfMoveClock;
	public int fullMoveNumber = 1;
	/** Chess960 start: castling is written king-takes-rook and FEN castling uses rook files. */
	public boolean variant;
	/** Set-up position: PGN output always carries the SetUp and FEN tags. */
	boolean setUp;

	public Position() {
	}

	public Position(Position other) {
		System.arraycopy(other.squares, 0, squares, 0, 64);
		System.arraycopy(other.castleRook, 0, castleRook, 0, 4);
		whiteToMove = other.whiteToMove;
		castleMask = other.castleMask;
		epSquare = other.epSquare;
		halfMoveClock = other.halfMoveClock;
		fullMoveNumber = other.fullMoveNumber;
		variant = other.variant;
		setUp = other.setUp;
	}

	public static int getSquare(int file, int rank) {
		return rank * 8 + file;
	}

	public int getPiece(int square) {
		return squares[square];
	}

	public void setPiece(int square, int piece) {
		squares[square] = piece;
	}

	public void setCastleMask(int mask) {
		castleMask = mask;
	}

	/** -1 for none. */
	public void setEpSquare(int square) {
		epSquare = square;
	}

	public void setSetUp(boolean setUp) {
		this.setUp = setUp;
	}

	/** Plies played to reach this position: 1 after white's first move. */
	public int getIndex() {
		return fullMoveNumber * 2 - (whiteToMove ? 2 : 1);
	}

	int kingSquare(boolean white) {
		int k = white ? 1 : 7;
		for (int i = 0; i < 64; i++)
			if (squares[i] == k)
				return i;
		return -1;
	}

	/** Material of one side: queen 9, rook 5, bishop 3, knight 3, pawn 1. */
	public int materialOf(boolean white) {
		int sum = 0;
		for (int p : squares)
			if (p != 0 && PieceRules.isWhite(p) == white)
				sum += new int[] { 0, 0, 9, 5, 3, 3, 1 }[PieceRules.kind(p)];
		return sum;
	}

	/** True when the move is a castling move in this position (the king's from square holds the king). */
	boolean isCastle(Move m) {
		int p = squares[m.from];
		if (PieceRules.kind(p) != PieceRules.KING)
			return false;
		boolean white = PieceRules.isWhite(p);
		int t = squares[m.to];
		if (t == (white ? 3 : 9))
			return true; // king takes own rook
		return !variant && Math.abs(m.to - m.from) == 2 && m.from == (white ? 4 : 60);
	}

	/**
	 * Plays a legal move in place; ctx gets what is needed to take it back. A move that is a castling
	 * move moves the rook too; a pawn reaching the last rank becomes move.promotion (a queen when 0).
	 */
	public void makeMove(Move m, MoveContext ctx) {
		ctx.captured = squares[m.to];
		ctx.castleMask = castleMask;
		ctx.epSquare = epSquare;
		ctx.halfMoveClock = halfMoveClock;
		int p = squares[m.from];
		boolean white = PieceRules.isWhite(p);
		int kind = PieceRules.kind(p);
		int ep = epSquare;
		epSquare = -1;
		halfMoveClock++;
		if (m.isNull()) {
			// a null move only passes the turn
		} else if (isCastle(m)) {
			boolean shortSide = m.to > m.from;
			int right = (white ? 0 : 2) + (shortSide ? 0 : 1);
			int rook = castleRook[right], base = white ? 0 : 56;
			squares[m.from] = 0;
			squares[rook] = 0;
			squares[base + (shortSide ? 6 : 2)] = p;
			squares[base + (shortSide ? 5 : 3)] = PieceRules.make(PieceRules.ROOK, white);
			ctx.captured = 0;
			castleMask &= white ? ~(W_SHORT | W_LONG) : ~(B_SHORT | B_LONG);
		} else {
			if (ctx.captured != 0)
				halfMoveClock = 0;
			squares[m.to] = p;
			squares[m.from] = 0;
			if (kind == PieceRules.PAWN) {
				halfMoveClock = 0;
				if (m.to == ep) {
					int victim = m.to + (white ? -8 : 8);
					ctx.captured = squares[victim];
					squares[victim] = 0;
				} else if (Math.abs(m.to - m.from) == 16) {
					int f = m.to % 8, enemy = white ? 12 : 6;
					if ((f > 0 && squares[m.to - 1] == enemy) || (f < 7 && squares[m.to + 1] == enemy))
						epSquare = (m.from + m.to) / 2;
				}
				if (m.to < 8 || m.to >= 56) {
					int promo = m.promotion == 0 ? PieceRules.QUEEN : PieceRules.kind(m.promotion);
					squares[m.to] = PieceRules.make(promo, white);
				}
			} else if (kind == PieceRules.KING) {
				castleMask &= white ? ~(W_SHORT | W_LONG) : ~(B_SHORT | B_LONG);
			}
			for (int i = 0; i < 4; i++)
				if (castleRook[i] == m.from || castleRook[i] == m.to)
					castleMask &= ~(1 << i);
		}
		if (!whiteToMove)
			fullMoveNumber++;
		whiteToMove = !whiteToMove;
	}

	/** Same pieces, side to move, castling rights and en passant square. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Position))
			return false;
		Position p = (Position) o;
		return Arrays.equals(squares, p.squares) && whiteToMove == p.whiteToMove && castleMask == p.castleMask
				&& epSquare == p.epSquare;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(squares) * 31 + castleMask * 2 + (whiteToMove ? 1 : 0) + epSquare * 1009;
	}

	/** The full FEN. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int r = 7; r >= 0; r--) {
			int empty = 0;
			for (int f = 0; f < 8; f++) {
				int p = squares[r * 8 + f];
				if (p == 0) {
					empty++;
					continue;
				}
				if (empty > 0)
					sb.append(empty);
				empty = 0;
				sb.append(" KQRBNPkqrbnp".charAt(p));
			}
			if (empty > 0)
				sb.append(empty);
			if (r > 0)
				sb.append('/');
		}
		sb.append(whiteToMove ? " w " : " b ");
		if (castleMask == 0)
			sb.append('-');
		for (int i = 0; i < 4; i++) {
			if ((castleMask & 1 << i) == 0)
				continue;
			int rook = castleRook[i], step = i % 2 == 0 ? 1 : -1, base = i < 2 ? 0 : 56;
			boolean outer = true; // a rook further out on the same side needs the file letter
			for (int s = rook + step; s >= base && s <= base + 7; s += step)
				if (squares[rook] != 0 && squares[s] == squares[rook])
					outer = false;
			char c = outer ? "KQkq".charAt(i) : (char) ((i < 2 ? 'A' : 'a') + rook % 8);
			sb.append(c);
		}
		sb.append(' ').append(epSquare < 0 ? "-" : Move.squareName(epSquare));
		sb.append(' ').append(halfMoveClock).append(' ').append(fullMoveNumber);
		return sb.toString();
	}

	/**
	 * The 36-byte form: bytes 0..31 hold the 64 squares as 4-bit piece codes (even square in the
	 * low nibble); byte 32: bit 0 white to move, bits 1..4 castleMask, bit 5 Chess960, bit 6 set-up;
	 * byte 33: en passant square + 1 (0 = none); byte 34: half-move clock; byte 35: full move number
	 * (both capped at 255).
	 */
	public static byte[] toBytes(Position p) {
		byte[] b = new byte[36];
		for (int i = 0; i < 64; i += 2)
			b[i / 2] = (byte) (p.squares[i] | p.squares[i + 1] << 4);
		b[32] = (byte) ((p.whiteToMove ? 1 : 0) | p.castleMask << 1 | (p.variant ? 32 : 0) | (p.setUp ? 64 : 0));
		b[33] = (byte) (p.epSquare + 1);
		b[34] = (byte) Math.min(255, p.halfMoveClock);
		b[35] = (byte) Math.min(255, p.fullMoveNumber);
		return b;
	}

	/** Reads the form written by toBytes. */
	public static Position fromBytes(byte[] b) {
		Position p = new Position();
		for (int i = 0; i < 64; i += 2) {
			p.squares[i] = b[i / 2] & 15;
			p.squares[i + 1] = b[i / 2] >> 4 & 15;
		}
		p.whiteToMove = (b[32] & 1) != 0;
		p.castleMask = b[32] >> 1 & 15;
		p.variant = (b[32] & 32) != 0;
		p.setUp = (b[32] & 64) != 0;
		p.epSquare = (b[33] & 255) - 1;
		p.halfMoveClock = b[34] & 255;
		p.fullMoveNumber = Math.max(1, b[35] & 255);
		p.findCastleRooks(0);
		return p;
	}

	/**
	 * Sets castleRook to the outermost rook on each side of the king, except for the rights in
	 * given, whose rook square is already set; drops rights without their king and rook.
	 */
	void findCastleRooks(int given) {
		for (int i = 0; i < 4; i++) {
			if ((castleMask & 1 << i) == 0)
				continue;
			boolean white = i < 2;
			int king = kingSquare(white), base = white ? 0 : 56, rook = -1;
			if (king < base || king > base + 7) {
				castleMask &= ~(1 << i);
				continue;
			}
			if ((given & 1 << i) != 0)
				rook = squares[castleRook[i]] == (white ? 3 : 9) ? castleRook[i] : -1;
			else
				for (int s = king; s >= base && s <= base + 7; s += i % 2 == 0 ? 1 : -1)
					if (squares[s] == (white ? 3 : 9))
						rook = s;
			if (rook < 0)
				castleMask &= ~(1 << i);
			else
				castleRook[i] = rook;
		}
	}
}
