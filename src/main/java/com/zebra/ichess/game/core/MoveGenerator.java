/*
 * Generates legal moves in two passes: pseudo-legal moves per piece from direction tables, then a
 * filter that plays each move on a copy of the position and drops those that leave the mover's
 * king attacked. isAttacked serves that filter, castling and check detection. getResult combines
 * move generation, check, material and the position history to classify a game state. The position
 * passed in is only read; every trial move is made on a new Position.
 */
package com.zebra.ichess.game.core;

import java.util.ArrayList;
import java.util.List;

/** Legal move generation, attacks, check, mate, stalemate and the draw rules. */
public class MoveGenerator {
	public static final MoveGenerator instance = new MoveGenerator();

	/**
	 * File and rank offsets; steps and hits walk each direction once for knight and king, and
	 * repeatedly for rook and bishop rays.
	 */
	private static final int[][] KNIGHT = { { 1, 2 }, { 2, 1 }, { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 }, { -2, 1 }, { -1, 2 } };
	private static final int[][] KING = { { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 } };
	private static final int[][] ROOK = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
	private static final int[][] BISHOP = { { 1, 1 }, { 1, -1 }, { -1, 1 }, { -1, -1 } };

	/** All legal moves of the side to move; a promotion gives one move per piece (Q, R, B, N). */
	public ArrayList<Move> generateMoves(Position pos) {
		ArrayList<Move> moves = new ArrayList<Move>();
		boolean white = pos.whiteToMove;
		for (int sq = 0; sq < 64; sq++) {
			int p = pos.squares[sq];
			if (p == 0 || PieceRules.isWhite(p) != white)
				continue;
			int f = sq % 8, r = sq / 8;
			switch (PieceRules.kind(p)) {
			case PieceRules.PAWN: {
				// Pawns move up the board for white and down for black; the double step needs both
				// squares empty and the pawn on its starting rank.
				int dir = white ? 1 : -1, start = white ? 1 : 6;
				int one = sq + 8 * dir;
				if (pos.squares[one] == 0) {
					addPawn(moves, sq, one, white);
					if (r == start && pos.squares[one + 8 * dir] == 0)
						moves.add(new Move(sq, one + 8 * dir, 0));
				}
				for (int df = -1; df <= 1; df += 2) {
					if (f + df < 0 || f + df > 7)
						continue;
					// Diagonal target one rank ahead; it is taken when it holds an enemy piece or
					// is the en passant square, which holds no piece.
					int to = one + df, t = pos.squares[to];
					if ((t != 0 && PieceRules.isWhite(t) != white) || to == pos.epSquare)
						addPawn(moves, sq, to, white);
				}
				break;
			}
			case PieceRules.KNIGHT:
				steps(pos, moves, sq, KNIGHT, false);
				break;
			case PieceRules.BISHOP:
				steps(pos, moves, sq, BISHOP, true);
				break;
			case PieceRules.ROOK:
				steps(pos, moves, sq, ROOK, true);
				break;
			case PieceRules.QUEEN:
				steps(pos, moves, sq, ROOK, true);
				steps(pos, moves, sq, BISHOP, true);
				break;
			case PieceRules.KING:
				steps(pos, moves, sq, KING, false);
				castles(pos, moves, sq, white);
				break;
			}
		}
		// One context serves all trial moves because each copy is thrown away right after the
		// check test.
		ArrayList<Move> legal = new ArrayList<Move>(moves.size());
		MoveContext ctx = new MoveContext();
		for (Move m : moves) {
			Position next = new Position(pos);
			next.makeMove(m, ctx);
			// kingSquare is read on the copy, so a king move or castling is tested at the king's
			// new square.
			if (!isAttacked(next, next.kingSquare(white), !white))
				legal.add(m);
		}
		return legal;
	}

	private static void addPawn(List<Move> moves, int from, int to, boolean white) {
		// A move to rank 1 or 8 becomes four moves, queen, rook, bishop and knight, which are
		// codes 2 to 5 in kind order.
		if (to < 8 || to >= 56)
			for (int kind = PieceRules.QUEEN; kind <= PieceRules.KNIGHT; kind++)
				moves.add(new Move(from, to, PieceRules.make(kind, white)));
		else
			moves.add(new Move(from, to, 0));
	}

	private static void steps(Position pos, List<Move> moves, int sq, int[][] dirs, boolean slide) {
		boolean white = PieceRules.isWhite(pos.squares[sq]);
		for (int[] d : dirs) {
			int f = sq % 8 + d[0], r = sq / 8 + d[1];
			while (f >= 0 && f < 8 && r >= 0 && r < 8) {
				int to = r * 8 + f, t = pos.squares[to];
				// An empty or enemy square is a target; any piece stops a slider after it, and
				// non-sliders stop after one step.
				if (t == 0 || PieceRules.isWhite(t) != white)
					moves.add(new Move(sq, to, 0));
				if (t != 0 || !slide)
					break;
				f += d[0];
				r += d[1];
			}
		}
	}

	/** Castling (also Chess960): every square the king and the rook pass must be free, the king's unattacked. */
	private static void castles(Position pos, List<Move> moves, int king, boolean white) {
		int base = white ? 0 : 56;
		// Castling is refused unless the king stands on its own back rank and is not in check.
		if (king < base || king > base + 7 || isAttacked(pos, king, !white))
			return;
		for (int side = 0; side < 2; side++) {
			// right follows castleMask bit order: 0 white short, 1 white long, 2 black short, 3
			// black long.
			int right = (white ? 0 : 2) + side;
			if ((pos.castleMask & 1 << right) == 0)
				continue;
			int rook = pos.castleRook[right];
			if (pos.squares[rook] != PieceRules.make(PieceRules.ROOK, white))
				continue;
			// The target squares are the standard ones in every setup: the king goes to the g or c
			// file, the rook to the f or d file.
			int kTo = base + (side == 0 ? 6 : 2), rTo = base + (side == 0 ? 5 : 3);
			boolean ok = true;
			// Example, white short in standard chess: king 4, rook 7, kTo 6 and rTo 5 give lo 4
			// and hi 7, so squares 5 and 6 must be empty; the king and the castling rook may stand
			// inside the span.
			int lo = Math.min(Math.min(king, rook), Math.min(kTo, rTo)), hi = Math.max(Math.max(king, rook), Math.max(kTo, rTo));
			for (int s = lo; s <= hi && ok; s++)
				if (s != king && s != rook && pos.squares[s] != 0)
					ok = false;
			// Every square from the king to its target must be unattacked, except the king's own
			// square, which was checked above.
			for (int s = Math.min(king, kTo); s <= Math.max(king, kTo) && ok; s++)
				if (s != king && isAttacked(pos, s, !white))
					ok = false;
			// In Chess960 the move is written as the king taking its own rook, so it is told apart
			// from a plain king step; otherwise it is the king's two-square move.
			if (ok)
				moves.add(new Move(king, pos.variant ? rook : kTo, 0));
		}
	}

	/** True when a piece of the given colour attacks the square. */
	static boolean isAttacked(Position pos, int sq, boolean byWhite) {
		// A missing king (-1) counts as not attacked.
		if (sq < 0)
			return false;
		int f = sq % 8, r = sq / 8;
		// An attacking pawn stands one rank behind the square, seen from its own side: white pawns
		// attack e4 (28) from d3 or f3.
		int pawnRank = r + (byWhite ? -1 : 1);
		if (pawnRank >= 0 && pawnRank < 8)
			for (int df = -1; df <= 1; df += 2)
				if (f + df >= 0 && f + df < 8 && pos.squares[pawnRank * 8 + f + df] == PieceRules.make(PieceRules.PAWN, byWhite))
					return true;
		if (hits(pos, sq, KNIGHT, false, PieceRules.make(PieceRules.KNIGHT, byWhite), -1)
				|| hits(pos, sq, KING, false, PieceRules.make(PieceRules.KING, byWhite), -1))
			return true;
		// Queens are passed as the second piece code, so rook and bishop rays also find them.
		int q = PieceRules.make(PieceRules.QUEEN, byWhite);
		return hits(pos, sq, ROOK, true, PieceRules.make(PieceRules.ROOK, byWhite), q)
				|| hits(pos, sq, BISHOP, true, PieceRules.make(PieceRules.BISHOP, byWhite), q);
	}

	/**
	 * p2 is -1 where only one piece code counts; squares never hold -1, so it never matches.
	 */
	private static boolean hits(Position pos, int sq, int[][] dirs, boolean slide, int p1, int p2) {
		for (int[] d : dirs) {
			int f = sq % 8 + d[0], r = sq / 8 + d[1];
			while (f >= 0 && f < 8 && r >= 0 && r < 8) {
				int t = pos.squares[r * 8 + f];
				if (t == p1 || t == p2)
					return true;
				if (t != 0 || !slide)
					break;
				f += d[0];
				r += d[1];
			}
		}
		return false;
	}

	/** True when the side to move is in check. */
	public static boolean inCheck(Position pos) {
		return isAttacked(pos, pos.kingSquare(pos.whiteToMove), !pos.whiteToMove);
	}

	/** Neither side can ever mate: kings alone, with one minor piece, or with bishops all on one square colour. */
	static boolean insufficientMaterial(Position pos) {
		// colours records the square colour of each bishop: bit 0 when file plus rank is even, bit
		// 1 when it is odd.
		int knights = 0, bishops = 0, colours = 0;
		for (int sq = 0; sq < 64; sq++) {
			int k = PieceRules.kind(pos.squares[sq]);
			if (k == PieceRules.QUEEN || k == PieceRules.ROOK || k == PieceRules.PAWN)
				return false;
			if (k == PieceRules.KNIGHT)
				knights++;
			if (k == PieceRules.BISHOP) {
				bishops++;
				colours |= 1 << ((sq % 8 + sq / 8) & 1);
			}
		}
		// Draw when there is at most one minor piece in total, or only bishops all on one colour.
		// Example: bishops on c1 and f1 set both bits, giving 3, so that position is not a draw.
		return knights + bishops <= 1 || (knights == 0 && colours != 3);
	}

	/**
	 * The state of a game in pos: mate, stalemate, then the draws by insufficient material, the
	 * 50-move rule and threefold repetition (history holds the earlier positions of the game, may be
	 * null), else ALIVE.
	 */
	public GameResult getResult(Position pos, List<Position> history) {
		// Mate and stalemate take precedence over the draw rules.
		if (generateMoves(pos).isEmpty()) {
			if (inCheck(pos))
				return pos.whiteToMove ? GameResult.BLACK_MATE : GameResult.WHITE_MATE;
			return pos.whiteToMove ? GameResult.WHITE_STALEMATE : GameResult.BLACK_STALEMATE;
		}
		if (insufficientMaterial(pos))
			return GameResult.DRAW_NO_MATE;
		// 100 half-moves without a capture or pawn move make 50 full moves.
		if (pos.halfMoveClock >= 100)
			return GameResult.DRAW_50;
		// seen counts pos itself. Position.equals ignores the move counters, so repetitions match
		// whatever the clocks say.
		int seen = 1;
		if (history != null)
			for (Position p : history)
				if (pos.equals(p))
					seen++;
		return seen >= 3 ? GameResult.DRAW_REP : GameResult.ALIVE;
	}
}
