package com.zebra.ichess.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A reply carries its request's number, and each family reaches the handler that reads it. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceDispatchTest {

	@Test
	public void eachReplyFamilyReachesItsHandler() {
		MainService service = Robolectric.buildService(MainService.class).create().get();
		MyApplication app = MyApplication.getInstance();

		// cmd 66, the notice
		service.onPacket(new Packet(0x42, ByteWriter.create().writeInt(777).writeCString("公告").toByteArray()));
		assertEquals(777, app.getIntPref("noticeTime", 0));

		// cmd 36, the misc family: sub 1000, the cloud versions with the event sign
		service.onPacket(new Packet(0x24, ByteWriter.create().writeVarInt(1000).writeVarInt(1).writeVarInt(1)
				.writeVarInt(1).writeVarInt(1).writeVarInt(5).toByteArray()));
		assertEquals(5, app.getIntPref("event-sign-version", 0));
		assertTrue(app.isEventSign());

		// cmd 35, the club family: sub 14, the member list of the current club
		int club = com.zebra.ichess.social.club.ClubManager.getInstance().getCurrentClub().getId();
		service.onPacket(new Packet(0x23, ByteWriter.create().writeInt(14).writeInt(club).writeShort((short) 3)
				.writeVarInt(1).writeVarInt(10002).writeVarInt(1).toByteArray()));
		assertEquals(3, app.getIntPref("memberTag" + club, 0));

		// cmd 101, the event family: sub 1, the cup list
		service.onPacket(new Packet(0x65, ByteWriter.create().writeVarInt(1).writeVarInt(9).toByteArray()));
		assertEquals(9, app.getIntPref("eventListTag", 0));
	}
}
