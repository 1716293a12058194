/*
 * Opens GameCheatActivity after a fresh login and answers its request with a list of two entries.
 * The request found under 36 with 20 is answered by a 0x24 packet whose first varint is the same
 * 20. The count 2 comes next, then three varints per entry.
 */
package com.zebra.ichess.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.zebra.ichess.game.GamePackets.*;

import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cheat list (GameCheatActivity) as the server sends it. */
@RunWith(RobolectricTestRunner.class)
public class GameCheatTest {
	MainService service;

	@Before
	public void setUp() {
		service = login();
	}

	@Test
	public void cheatListShowsTheServersList() {
		GameCheatActivity cheats = Robolectric.buildActivity(GameCheatActivity.class).setup().get();
		// The activity asks for the list as soon as it opens.
		assertNotNull(find(sent(), 36, 20));
		service.onPacket(new Packet(0x24, ByteWriter.create().writeVarInt(20).writeVarInt(2).writeVarInt(2001).writeVarInt(95)
				.writeVarInt(1).writeVarInt(2002).writeVarInt(80).writeVarInt(3).toByteArray()));
		idle();
		// The title shows the count from the reply, and the list has one row per entry.
		assertEquals("2人作弊", ((TextView) cheats.findViewById(R.id.titleText)).getText().toString());
		assertEquals(2, ((ListView) cheats.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
