package com.zebra.ichess.game;

import static com.zebra.ichess.game.GamePackets.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.util.dailog.MultiChoiceItemsActivity;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The quick match dialog (DailogGameMatchActivity, opened from MainActivity's challenge button). */
@RunWith(RobolectricTestRunner.class)
public class QuickMatchTest {
	MainService service;

	@Before
	public void setUp() {
		service = login();
	}

	static byte[] matchRequest(int flag, int mask) {
		return ByteWriter.create().writeByte((byte) 15).writeByte((byte) 1).writeByte((byte) 0).writeShort((short) flag)
				.writeShort((short) mask).toByteArray();
	}

	@Test
	public void matchesCancelsAndSetsTheCustomTimes() {
		// 10 + 0 asks the server for a rated match (cmd 15) and closes the dialog
		DailogGameMatchActivity dialog = Robolectric.buildActivity(DailogGameMatchActivity.class).setup().get();
		dialog.findViewById(R.id.matchPanel2).performClick();
		assertTrue(dialog.isFinishing());
		List<byte[]> cmds = sent();
		assertEquals(1, cmds.size());
		assertArrayEquals(matchRequest(0x2000, 4), cmds.get(0));
		// opened again it shows the pending match; a second tap cancels it (cmd 14)
		dialog = Robolectric.buildActivity(DailogGameMatchActivity.class).setup().get();
		assertEquals("匹配中", ((TextView) dialog.findViewById(R.id.timeLabel2)).getText().toString());
		dialog.findViewById(R.id.matchPanel2).performClick();
		assertArrayEquals(new byte[] {14}, sent().get(0));
		assertEquals("10 + 0", ((TextView) dialog.findViewById(R.id.timeLabel2)).getText().toString());

		// the custom slot first asks for its time controls: 5+2 and 15+10 are kept as the mask 1 | 2
		dialog.findViewById(R.id.matchPanel5).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(dialog).getNextStartedActivityForResult();
		MultiChoiceItemsActivity choice = Robolectric.buildActivity(MultiChoiceItemsActivity.class, ask.intent).setup().get();
		choice.getWindow().getDecorView().findViewWithTag(1).performClick();
		choice.getWindow().getDecorView().findViewWithTag(4).performClick();
		choice.findViewById(R.id.ok_button).performClick();
		shadowOf(dialog).receiveResult(ask.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		dialog.findViewById(R.id.matchPanel5).performClick();
		assertArrayEquals(matchRequest(0x2000, 3), sent().get(0));

		// the server starts the game: the pending match ends and an open dialog closes
		dialog = Robolectric.buildActivity(DailogGameMatchActivity.class).setup().get();
		service.onPacket(new Packet(0x17, gameStart(0, new byte[0])));
		idle();
		assertTrue(dialog.isFinishing());
		assertArrayEquals(new byte[] {14}, sent().get(0));
	}
}
