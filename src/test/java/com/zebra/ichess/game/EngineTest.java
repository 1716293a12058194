/*
 * Starts the EngineCenter singleton with a callback that collects each finished result, queues two
 * positions and waits with AppHost.pumpUntil until both are reported. The first result is checked
 * for the forced mate and the second for depth and a near-level score. The same results are then
 * read back from the center's cache and from ChessDatabase, keyed by the position's string form.
 */
package com.zebra.ichess.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zebra.ichess.AppHost;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.EngineCenter;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.game.engine.UciInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** EngineCenter runs the installed Stockfish over queued positions and keeps the results. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	@Test
	public void analysesQueuedPositionsWithStockfish() throws Exception {
		StockfishEngine.installEngine();
		final List<UciInfo> results = new ArrayList<UciInfo>();
		EngineCenter center = EngineCenter.getInstance();
		// Results come through this callback in queue order, so index 0 is the mate position and
		// index 1 the start position.
		center.start(false, 0, results::add);
		// white mates in one with Ra8; then the start position
		Position mate = MoveNotation.parseFen("6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1");
		center.enqueue(mate);
		center.enqueue(MoveNotation.STANDARD);
		assertTrue(AppHost.pumpUntil(30000, () -> results.size() == 2));
		UciInfo first = results.get(0);
		assertTrue(first.matchesBoard(mate));
		// Ra8 as a move from square 0 (a1) to square 56 (a8).
		assertEquals(new Move(0, 56, 0), first.getBestMove());
		assertTrue(first.isMate());
		// With isMate set, the score 1 counts the moves to mate.
		assertEquals(1, first.getScore());
		assertTrue(results.get(1).getDepth() >= 12);
		// The start position is about level, so its evaluation must stay within 30 either way.
		assertTrue(Math.abs(results.get(1).getEvaluation()) < 30);
		assertTrue(!center.isBusy());
		// both results are kept (in memory and in the database table info)
		List<UciInfo> cached = new ArrayList<UciInfo>();
		center.fillCached(cached, new Position[] {mate, MoveNotation.STANDARD});
		assertEquals(2, cached.size());
		// The stored line is looked up by the FEN string and must match the reported principal
		// variation.
		assertEquals(first.getPv(), ChessDatabase.getInstance().loadInfo(mate.toString()).getPv());
	}
}
