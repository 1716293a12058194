/*
 * Logs in through GamePackets.login and keeps the service, so server packets can be injected with
 * onPacket and the commands the app sends read back with sent and find. Inviting checks the two
 * commands the option button sends, then a decline from the friend. Answering builds the receive
 * dialog from the activity that the incoming invitation starts, then checks the accept commands.
 * Each body names the OPPONENT uid followed by 0.
 */
package com.zebra.ichess.game;

import static com.zebra.ichess.game.GamePackets.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import java.util.List;

/** Inviting a friend to a game (DailogGameSendActivity) and answering an invitation (DailogGameReceiveActivity). */
@RunWith(RobolectricTestRunner.class)
public class FriendInviteTest {
	MainService service;

	@Before
	public void setUp() {
		// A fresh login before each test gives the service that onPacket feeds below.
		service = login();
	}

	@Test
	public void sendsAnInvitationThatIsDeclined() {
		// the friend's chat screen (ChartActivity) opens the dialog
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog is only started; its intent is taken back with nextActivity and built into a
		// real activity.
		DailogGameSendActivity.start(chat, OPPONENT);
		DailogGameSendActivity dialog = Robolectric.buildActivity(DailogGameSendActivity.class, nextActivity()).setup().get();
		// white at the default 5 + 2
		dialog.findViewById(R.id.firstOptionButton).performClick();
		List<byte[]> cmds = sent();
		// The command 40 body starts with 1 when inviting and 0 when accepting, then 0, 0x2002 and
		// the friend's uid; the invitation adds 5, 2 and a last byte 1.
		assertArrayEquals(ByteWriter.create().writeByte((byte) 1).writeByte((byte) 0).writeShort((short) 0x2002)
				.writeInt(OPPONENT).writeByte((byte) 5).writeByte((byte) 2).writeByte((byte) 1).toByteArray(), find(cmds, 40));
		// Command 5 carries the friend, 0, action 1 and the same three settings.
		assertArrayEquals(ByteWriter.create().writeInt(OPPONENT).writeInt(0).writeByte((byte) 1).writeByte((byte) 5)
				.writeByte((byte) 2).writeByte((byte) 1).toByteArray(), find(cmds, 5));
		// the friend declines (0x18 action 5): the dialog says so and a new invitation waits three minutes
		service.onPacket(new Packet(0x18, ByteWriter.create().writeInt(OPPONENT).writeInt(0).writeByte((byte) 5).toByteArray()));
		idle();
		assertEquals("对方拒绝了你的邀请", ((TextView) dialog.findViewById(R.id.detailText)).getText().toString());
		// The decline also sends command 14 with an empty body.
		assertArrayEquals(new byte[0], find(sent(), 14));
		DailogGameSendActivity.start(chat, OPPONENT);
		// Within that wait a second start opens no dialog.
		assertNull(nextActivity());
	}

	@Test
	public void acceptsAnInvitation() {
		// the friend invites to 10 + 5, the invited player white (0x18 action 1)
		service.onPacket(new Packet(0x18, ByteWriter.create().writeInt(OPPONENT).writeInt(0).writeByte((byte) 1).writeByte((byte) 10)
				.writeByte((byte) 5).writeByte((byte) 1).toByteArray()));
		Intent start = nextActivity();
		assertEquals(DailogGameReceiveActivity.class.getName(), start.getComponent().getClassName());
		DailogGameReceiveActivity dialog = Robolectric.buildActivity(DailogGameReceiveActivity.class, start).setup().get();
		String detail = ((TextView) dialog.findViewById(R.id.detailText)).getText().toString();
		assertTrue(detail, detail.startsWith("执白") && detail.contains("[10+5]"));
		// The result is discarded so the next list holds only what the accept click sends.
		sent();
		dialog.findViewById(R.id.acceptButton).performClick();
		List<byte[]> cmds = sent();
		assertArrayEquals(ByteWriter.create().writeByte((byte) 0).writeByte((byte) 0).writeShort((short) 0x2002)
				.writeInt(OPPONENT).toByteArray(), find(cmds, 40));
		// Accepting answers with command 5 and action 4, and the dialog then shows its waiting
		// text.
		assertArrayEquals(ByteWriter.create().writeInt(OPPONENT).writeInt(0).writeByte((byte) 4).toByteArray(), find(cmds, 5));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.waitingText).getVisibility());
	}
}
