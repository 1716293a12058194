/*
 * Loads a position with two pawns about to promote, plays both promotions and a queen move, and
 * encodes the moves to bytes. It then turns the bytes into short text and back. Finally it
 * rebuilds a PGN from a PgnEntity that carries the start position and the decoded bytes, and
 * checks the FEN and movetext survive.
 */
package com.zebra.ichess.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.pgn.PgnEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game record codec: moves as 2-byte codes, as short text (QR codes, shares), and back to PGN. */
@RunWith(RobolectricTestRunner.class)
public class GameRecordCodecTest {

	@Test
	public void aGameWithPromotionsSurvivesBytesTextAndPgn() throws Exception {
		String fen = "8/P6k/8/8/8/8/p6K/8 w - - 0 1";
		GameNavigator game = new GameNavigator(null, 0, 0, 0);
		game.loadPgn("[SetUp \"1\"]\n[FEN \"" + fen + "\"]\n\n1. a8=Q a1=N 2. Qb7 *", new GameOptions());
		byte[] moves = GameRecordCodec.moveListToBytes(game);
		// Three moves at two bytes each give 6 bytes.
		assertEquals(6, moves.length);

		String text = GameRecordCodec.bytesToString(moves);
		assertEquals(2 * 3 + 2, text.length()); // two characters a move, a third for each promotion
		// The text must decode to exactly the same bytes; otherwise the PGN built below would
		// differ.
		assertArrayEquals(moves, GameRecordCodec.stringToBytes(text));

		PgnEntity entity = new PgnEntity();
		entity.setSetUp(true);
		// The setup flag and the start position bytes are what bring back the FEN tag checked
		// below.
		entity.setStartPosition(Position.toBytes(game.tree.startPosition));
		entity.setName("Promotions");
		entity.setMoveData(GameRecordCodec.stringToBytes(text));
		String pgn = GameRecordCodec.encodePgn(entity);
		assertTrue(pgn, pgn.contains("[FEN \"" + fen + "\"]"));
		assertTrue(pgn, pgn.contains("1. a8=Q a1=N 2. Qb7"));
	}
}
