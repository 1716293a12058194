package com.zebra.ichess.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zebra.ichess.game.GamePackets.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainActivity;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The home tab (GameListFragment in MainActivity): my games paged from the server and opened in the reader. */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {
	MainService service;

	@Before
	public void setUp() {
		service = login();
	}

	@Test
	public void homeTabPagesGamesFromTheServer() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// the first page of my games is asked for (cmd 36 0x6e), the server names one game, its content is fetched
		assertNotNull(find(sent(), 36, 0x6e));
		service.onPacket(new Packet(0x24, ByteWriter.create().writeVarInt(110).writeLong(Long.MAX_VALUE).writeVarInt(1)
				.writeLong(555L).toByteArray()));
		// the fetch queue (TaskQueue, 3 s a request) reaches it after the requests of the login
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(555L, find(sent(), 36, 0x6f).readVarLong());
		ByteWriter game = ByteWriter.create().writeVarInt(111).writeVarLong(555L).writeVarInt(SELF).writeVarInt(OPPONENT)
				.writeVarLong(1600000000L).writeVarInt(8192).writeVarInt(1).writeVarInt(5).writeVarInt(2)
				.writeCString("me").writeVarInt(1500).writeCString("you").writeVarInt(1450).writeVarInt(3);
		for (Move m : new Move[] {new Move(12, 28, 0), new Move(52, 36, 0), new Move(3, 39, 0)})
			game.writeShort(Move.encode(m));
		service.onPacket(new Packet(0x24, game.toByteArray()));
		idle();
		ListView list = (ListView) main.findViewById(R.id.main_lv);
		assertEquals(2, list.getAdapter().getCount());
		// the row opens the game in the analysis reader
		nextActivity();
		clickRow(list, 1);
		Intent reader = nextActivity();
		assertEquals(AnalysisReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("me - you", reader.getStringExtra("title"));
		assertTrue(reader.getStringExtra("pgn"), reader.getStringExtra("pgn").contains("1. e4 e5 2. Qh5"));

		// load more asks for the games after 555, and 555 is not linked to itself (which would loop forever)
		sent();
		GameListManager.getInstance().requestNext();
		assertEquals(555L, find(sent(), 36, 0x6e).readLong());
		assertEquals(0L, GameListManager.getInstance().findById(555L).getSideTime());
		// the server's empty page ends the list
		service.onPacket(new Packet(0x24, ByteWriter.create().writeVarInt(110).writeLong(555L).writeVarInt(0).toByteArray()));
		assertTrue(GameListManager.getInstance().isFullyLoaded());
	}
}
