/*
 * Counts the leaf positions reached from a FEN at each depth by playing every generated move on a
 * copy of the position. The count for each depth is compared with its expected value.
 */
package com.zebra.ichess.game.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Legal move counts (perft) against the published numbers. */
public class MoveGeneratorTest {
	private static long perft(Position pos, int depth) {
		if (depth == 0)
			return 1;
		long n = 0;
		for (Move m : MoveGenerator.instance.generateMoves(pos)) {
			// Each move is made on a copy, so the caller's position stays unchanged for the next
			// move in the loop.
			Position next = new Position(pos);
			next.makeMove(m, new MoveContext());
			n += perft(next, depth - 1);
		}
		return n;
	}

	private static void check(String fen, long... counts) throws FenException {
		Position pos = MoveNotation.parseFen(fen);
		for (int d = 1; d <= counts.length; d++)
			assertEquals(fen + " depth " + d, counts[d - 1], perft(pos, d));
	}

	@Test
	public void startPosition() throws FenException {
		check(MoveNotation.initialFen, 20, 400, 8902);
	}

	@Test
	public void castlingEnPassantAndPromotion() throws FenException {
		check("r3k2r/p1ppqpb1/bn2pnp1/3PN3/1p2P3/2N2Q1p/PPPBBPPP/R3K2R w KQkq - 0 1", 48, 2039, 97862);
		check("8/2p5/3p4/KP5r/1R3p1k/8/4P1P1/8 w - - 0 1", 14, 191, 2812);
		check("rnbq1k1r/pp1Pbppp/2p5/8/2B5/8/PPP1NnPP/RNBQK2R w KQ - 1 8", 44, 1486, 62379);
		check("r3k2r/Pppp1ppp/1b3nbN/nP6/BBP1P3/q4N2/Pp1P2PP/R2Q1RK1 w kq - 0 1", 6, 264, 9467);
	}

	@Test
	public void chess960Castling() throws FenException {
		// The castling field names the rook files, H and F, in the Chess960 FEN form.
		check("bqnb1rkr/pp3ppp/3ppn2/2p5/5P2/P2P4/NPP1P1PP/BQ1BNRKR w HFhf - 2 9", 21, 528, 12189);
	}

	@Test
	public void promotionGivesOneMovePerPiece() throws FenException {
		// The pawn on a7 is square 48; only its moves are counted, and there must be one for each
		// promotion piece.
		Position pos = MoveNotation.parseFen("8/P6k/8/8/8/8/8/K7 w - - 0 1");
		int promotions = 0;
		for (Move m : MoveGenerator.instance.generateMoves(pos))
			if (m.from == 48)
				promotions++;
		assertEquals(4, promotions);
	}
}
