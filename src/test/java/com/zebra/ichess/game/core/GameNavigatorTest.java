/*
 * Checks GameNavigator's rule results and its PGN reading and writing on small positions. The play
 * helper builds a game from an optional FEN and SAN moves, after which the result is read. The PGN
 * tests load text under chosen GameOptions, write it back through the tree and compare the two.
 */
package com.zebra.ichess.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Game results by the rules, and PGN in and out. */
public class GameNavigatorTest {
	/**
	 * With a null FEN the navigator keeps its own start position; each move must be accepted, and
	 * a failing move becomes the assertion message.
	 */
	private static GameNavigator play(String fen, String... moves) throws FenException {
		GameNavigator g = new GameNavigator(null, 0, 0, 0);
		if (fen != null)
			g.setStartPosition(MoveNotation.parseFen(fen));
		for (String m : moves)
			assertTrue(m, g.addMove(m));
		return g;
	}

	@Test
	public void results() throws FenException {
		GameNavigator mate = play(null, "f3", "e5", "g4", "Qh4#");
		assertEquals(GameResult.BLACK_MATE, mate.getGameResult());
		assertTrue(mate.isBlackWon());
		assertEquals(GameResult.BLACK_STALEMATE, play("k7/8/8/2Q5/8/8/8/7K w - - 0 1", "Qc5b6").getGameResult());
		assertEquals(GameResult.WHITE_STALEMATE, play("7K/5q2/6k1/8/8/8/8/8 w - - 0 1").getGameResult());
		assertEquals(GameResult.DRAW_NO_MATE, play("8/8/8/8/8/k7/8/K6B w - - 0 1").getGameResult());
		// The bishops on h1 and d3 both stand on light squares, so no mate is possible. The same
		// material with the black bishop on c3, a dark square, stays alive.
		assertEquals(GameResult.DRAW_NO_MATE, play("8/8/8/8/8/k2b4/8/K6B w - - 0 1").getGameResult());
		assertEquals(GameResult.ALIVE, play("8/8/8/8/8/k7/8/K5NB w - - 0 1").getGameResult());
		assertEquals(GameResult.ALIVE, play("8/8/8/8/8/k1b5/8/K6B w - - 0 1").getGameResult());
		// The halfmove clock counts on from the FEN. From 98, one move makes 99, and the game is
		// still alive; from 99, one move reaches 100, the fifty-move draw.
		assertEquals(GameResult.ALIVE, play("8/8/8/8/8/k7/8/K5RR w - - 98 80", "Rh1h2").getGameResult());
		assertEquals(GameResult.DRAW_50, play("8/8/8/8/8/k7/8/K5RR w - - 99 80", "Rh1h2").getGameResult());
		// The start position stands at ply 0 and again after four plies. The eighth ply, Ng8,
		// brings it a third time, and only then does repetition end the game.
		GameNavigator rep = play(null, "Nf3", "Nf6", "Ng1", "Ng8", "Nf3", "Nf6", "Ng1");
		assertEquals(GameResult.ALIVE, rep.getGameResult());
		rep.addMove("Ng8");
		assertEquals(GameResult.DRAW_REP, rep.getGameResult());
		assertTrue(rep.isDraw());
	}

	@Test
	public void pgnRoundTrip() throws FenException {
		String pgn = "[Event \"Club\"]\n[Site \"12345\"]\n[Date \"2020.01.02\"]\n[Round \"1\"]\n[White \"A\"]\n"
				+ "[Black \"B\"]\n[Result \"1-0\"]\n[ECO \"C20\"]\n\n"
				+ "1. e4 $1 {best by test} e5 (1... c5 2. Nf3 {Sicilian}) 2. Qh5 Nc6 3. Bc4 Nf6 4. Qxf7# 1-0\n";
		GameOptions all = new GameOptions();
		// All input and export switches are set, so the comment, the NAG and the c5 variation
		// survive the round trip.
		all.input.comments = all.input.nags = all.input.variations = true;
		all.export.comments = all.export.nags = all.export.variations = true;
		GameNavigator g = new GameNavigator(null, 0, 0, 0);
		g.loadPgn(pgn, all);
		String out = g.tree.toPgn(all);
		// The writer repeats 1... before e5 because a comment separates it from White's move.
		assertTrue(out, out.startsWith("[Event \"Club\"]\n[Site \"12345\"]\n") && out.contains("[Result \"1-0\"]\n[ECO \"C20\"]\n\n1. e4 $1")
				&& out.contains("{best by test} 1... e5 (1... c5 2. Nf3 {Sicilian}) 2. Qh5") && out.endsWith("Qxf7# 1-0\n"));
		GameNavigator again = new GameNavigator(null, 0, 0, 0);
		again.loadPgn(out, all);
		assertEquals(out, again.tree.toPgn(all));
		assertEquals("12345", g.tree.site);
		assertEquals(null, g.getCurrentMove());
		g.goForward();
		assertEquals(1, g.tree.getMoveInfo().nag);
		assertEquals("best by test", g.tree.getMoveInfo().comment);
		// After e4 the current node has two continuations: the main e5 and the c5 variation.
		assertEquals(2, g.tree.currentNode.children.size());
		while (g.goForward())
			;
		assertEquals(GameResult.WHITE_MATE, g.getGameResult());
		assertEquals(7, g.moves().size());

		GameNavigator plain = new GameNavigator(null, 0, 0, 0);
		// Default options drop variations and comments while reading, so they are missing even
		// though export allows them.
		plain.loadPgn(pgn, new GameOptions());
		assertFalse(plain.tree.toPgn(all).contains("c5"));
		assertFalse(plain.tree.toPgn(all).contains("{"));
	}

	@Test
	public void setUpPositionKeepsFen() throws FenException {
		GameNavigator g = play("4k3/P7/8/8/8/8/8/4K3 w - - 0 1", "a8=Q+");
		String pgn = g.tree.toPgn(new GameOptions());
		assertTrue(pgn, pgn.contains("[FEN \"4k3/P7/8/8/8/8/8/4K3 w - - 0 1\"]") && pgn.contains("1. a8=Q+ *"));
		GameNavigator back = new GameNavigator(null, 0, 0, 0);
		back.loadPgn(pgn, new GameOptions());
		back.goForward();
		assertEquals(g.getPosition(), back.getPosition());
	}
}
