/*
 * Drives the game search screen against a MainService logged in as in GamePackets. A number is
 * typed and submitted with the search action, and the test reads the command the app sent. It then
 * answers with a server packet and checks the screen that opens. The request and the reply share
 * the first int, 111, and the searched number, 4321. The reply then carries two players, times and
 * two encoded moves, and the reader's PGN is built from these.
 */
package com.zebra.ichess.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zebra.ichess.game.GamePackets.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game search (GameSearchActivity): a share number looked up on the server and opened in the reader. */
@RunWith(RobolectricTestRunner.class)
public class GameSearchTest {
	MainService service;

	@Before
	public void setUp() {
		service = login();
	}

	@Test
	public void searchOpensASharedGame() {
		GameSearchActivity search = Robolectric.buildActivity(GameSearchActivity.class).setup().get();
		EditText input = (EditText) search.findViewById(R.id.search);
		input.setText("99999999999999999999"); // past the long range: nothing is sent
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		input.setText("4321");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only the first command 35 is read, so this relies on the overflowing input having sent
		// none.
		ByteReader request = ByteReader.wrap(find(sent(), 35));
		assertEquals(111, request.readInt());
		assertEquals(4321L, request.readLong());
		// The byte 2 just before the moves matches the two moves appended: f2-f3 (13 to 21) and
		// e7-e5 (52 to 36), which the PGN check expects as "1. f3 e5".
		ByteWriter reply = ByteWriter.create().writeInt(111).writeLong(4321L).writeInt(2001).writeInt(2002)
				.writeLong(1600000000L).writeShort((short) 8192).writeShort((short) 2).writeByte((byte) 5).writeByte((byte) 2)
				.writeCString("w").writeInt(1800).writeCString("b").writeInt(1750).writeByte((byte) 2)
				.writeBytes(moves(new Move(13, 21, 0), new Move(52, 36, 0)));
		service.onPacket(new Packet(0x23, reply.toByteArray()));
		// The reader intent is taken from the activities the search activity itself started.
		Intent reader = shadowOf(search).getNextStartedActivity();
		assertEquals(AnalysisReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertTrue(reader.getStringExtra("pgn"), reader.getStringExtra("pgn").contains("1. f3 e5"));
	}
}
