/*
 * Checks MoveNotation and Move against fixed strings. FEN is parsed and written back unchanged,
 * and bad FEN throws FenException with a nonzero reason. SAN is formatted from a FEN and a UCI
 * move, and UCI strings either parse or give null. Every from and to pair must survive the 16-bit
 * move code.
 */
package com.zebra.ichess.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/** FEN, SAN, UCI and the 16-bit move code. */
public class NotationTest {
	/**
	 * Parses both strings and formats the move in that position, with both flags false.
	 */
	private static String san(String fen, String uci) throws FenException {
		return MoveNotation.format(MoveNotation.parseFen(fen), MoveNotation.parseMove(uci), false, false);
	}

	@Test
	public void fenRoundTrip() throws FenException {
		// The cases cover Black to move with part of the castling rights, an en passant square,
		// and high move counters.
		String[] fens = { MoveNotation.initialFen, "r3k2r/p1ppqpb1/bn2pnp1/3PN3/1p2P3/2N2Q1p/PPPBBPPP/R3K2R b Kq - 3 17",
				"rnbqkbnr/ppp1p1pp/8/3pPp2/8/8/PPPP1PPP/RNBQKBNR w KQkq f6 0 3", "8/8/8/8/8/8/8/K6k w - - 99 80" };
		for (String fen : fens)
			assertEquals(fen, MoveNotation.parseFen(fen).toString());
		assertEquals(MoveNotation.STANDARD, Position.fromBytes(Position.toBytes(MoveNotation.STANDARD)));
		assertEquals(36, Position.toBytes(MoveNotation.STANDARD).length);
		assertEquals(1, Position.toBytes(MoveNotation.STANDARD)[32] & 1);
	}

	@Test
	public void badFen() {
		// Rejected inputs: an empty string, only seven ranks, no black king, a pawn on the last
		// rank, and Black's king in check with White to move.
		String[] bad = { "", "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP w KQkq - 0 1", "8/8/8/8/8/8/8/K7 w - - 0 1",
				"P7/8/8/8/8/8/8/K6k w - - 0 1", "k6R/8/8/8/8/8/8/K7 w - - 0 1" };
		for (String fen : bad)
			try {
				MoveNotation.parseFen(fen);
				fail(fen);
			} catch (FenException e) {
				assertEquals(true, e.reason != 0);
			}
	}

	@Test
	public void san() throws FenException {
		assertEquals("Nf3", san(MoveNotation.initialFen, "g1f3"));
		// Nbd2 needs the file and R1a3 the rank. Qh4e1 needs both, as the queens on e4 and h1 also
		// reach e1 and each shares a line with h4.
		assertEquals("Nbd2", san("4k3/8/8/8/8/5N2/8/1N2K3 w - - 0 1", "b1d2"));
		assertEquals("R1a3", san("4k3/8/8/8/R7/8/8/R3K3 w - - 0 1", "a1a3"));
		assertEquals("Qh4e1", san("2k5/8/8/8/4Q2Q/8/8/K6Q w - - 0 1", "h4e1"));
		assertEquals("exd6", san("rnbqkbnr/ppp2ppp/8/3pP3/8/8/PPPP1PPP/RNBQKBNR w KQkq d6 0 3", "e5d6"));
		assertEquals("Bb5+", san("rnbqkbnr/ppp1pppp/8/3p4/4P3/8/PPPP1PPP/RNBQKBNR w KQkq - 0 2", "f1b5"));
		assertEquals("Qh4#", san("rnbqkbnr/pppp1ppp/8/4p3/6P1/5P2/PPPPP2P/RNBQKBNR b KQkq - 0 2", "d8h4"));
		assertEquals("O-O", san("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1", "e1g1"));
		assertEquals("O-O-O", san("r3k2r/8/8/8/8/8/8/R3K2R b KQkq - 0 1", "e8c8"));
		assertEquals("a8=N", san("8/P6k/8/8/8/8/8/K7 w - - 0 1", "a7a8n"));
		assertEquals("bxa1=Q+", san("7k/8/8/8/8/8/1p6/R5K1 b - - 0 1", "b2a1q"));
		// read back, also without the "=" that some files leave out
		assertEquals("a7a8n", MoveNotation.parseSan(MoveNotation.parseFen("8/P6k/8/8/8/8/8/K7 w - - 0 1"), "a8N").toString());
	}

	@Test
	public void uci() {
		assertEquals("e7e8q", MoveNotation.parseMove("e7e8q").toString());
		assertNull(MoveNotation.parseMove(""));
		assertNull(MoveNotation.parseMove("(none)"));
		assertNull(MoveNotation.parseMove("e9e4"));
		assertNull(MoveNotation.parseMove("e2e4x"));
	}

	@Test
	public void moveCodeRoundTrip() {
		for (int from = 0; from < 64; from++)
			for (int to = 0; to < 64; to++) {
				Move m = new Move(from, to, 0);
				assertEquals(m, Move.decode(Move.encode(m)));
			}
		for (int p : new int[] { 2, 3, 4, 5 })
			assertEquals(new Move(52, 60, p), Move.decode(Move.encode(new Move(52, 60, p))));
		for (int p : new int[] { 8, 9, 10, 11 })
			assertEquals(new Move(9, 0, p), Move.decode(Move.encode(new Move(9, 0, p)) & 0xffff));
		// The from square sits in the low six bits and the to square in the next six: e2e4 is 12 |
		// 28 << 6.
		assertEquals(12 | 28 << 6, Move.encode(MoveNotation.parseMove("e2e4")));
		assertEquals(52 | 60 << 6 | 1 << 12, Move.encode(MoveNotation.parseMove("e7e8q")));
		assertEquals(true, Move.decode(0).isNull());
	}
}
