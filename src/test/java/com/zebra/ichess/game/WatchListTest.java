/*
 * Follows one live game from the watch list. Opening the list sends command 38 with sub 3, and the
 * server's 0x26 answer under the same sub lists game 888. A tap on that game's row sends sub 1
 * with its id, and the 0x17 start for side 2 opens the watch screen. A later move packet (0x1c)
 * must then show on that screen's board once the looper has run.
 */
package com.zebra.ichess.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.zebra.ichess.game.GamePackets.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.intent.IntentWatchActivity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.widget.board.BoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Watching (WatchListActivity, IntentWatchActivity): live games listed by the server, one followed move by move. */
@RunWith(RobolectricTestRunner.class)
public class WatchListTest {
	MainService service;

	@Before
	public void setUp() {
		service = login();
	}

	@Test
	public void watchListOpensALiveGame() {
		WatchListActivity watch = Robolectric.buildActivity(WatchListActivity.class).setup().get();
		idle();
		assertNotNull(find(sent(), 38, 3));
		// The answer starts with the varint 3 of the request it answers, then a byte 1 and the
		// fields of game 888: the 8192 rated flag and 5+2 as in gameStart, then two players, each
		// with a rating.
		service.onPacket(new Packet(0x26, ByteWriter.create().writeVarInt(3).writeByte((byte) 1).writeVarLong(888L)
				.writeVarInt(8192).writeVarLong(1600000000L).writeVarInt(5).writeVarInt(2).writeVarInt(2001).writeVarInt(1800)
				.writeVarInt(2002).writeVarInt(1750).toByteArray()));
		idle();
		ListView list = (ListView) watch.findViewById(R.id.listView);
		// One listed game gives two rows; row 1 is the one whose tap requests game 888.
		assertEquals(2, list.getAdapter().getCount());
		clickRow(list, 1);
		ByteReader request = find(sent(), 38, 1);
		assertEquals(888L, request.readLong());
		// the server starts the game for a spectator (side 2): the watch screen follows its moves
		service.onPacket(new Packet(0x17, gameStart(2, moves(new Move(12, 28, 0)))));
		idle();
		Intent start = nextActivity();
		assertEquals(IntentWatchActivity.class.getName(), start.getComponent().getClassName());
		IntentWatchActivity screen = Robolectric.buildActivity(IntentWatchActivity.class, start).setup().get();
		idle();
		service.onPacket(new Packet(0x1c, ByteWriter.create().writeByte((byte) 0).writeByte((byte) 1)
				.writeShort((short) 2900).writeShort(Move.encode(new Move(52, 36, 0))).toByteArray()));
		// A full second of looper time lets the updates posted for the move packet run before the
		// board is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		BoardView board = (BoardView) screen.findViewById(R.id.bv_board_play);
		// Square 28 keeps the piece that 1. e4 brought in the start packet, and square 36 now
		// holds the one from e7-e5. Both the resumed move and the live one have therefore reached
		// the board.
		assertEquals(6, board.position.getPiece(28));
		assertEquals(12, board.position.getPiece(36));
	}
}
