/*
 * Builds the service and a recharge screen, feeds the service one 0xc2 packet with gold 600 and
 * price 6000, and expects the screen to start the gold dialog with that gold.
 */
package com.zebra.ichess.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.tool.gold.DailogGoldGetActivity;
import com.zebra.ichess.tool.gold.RechargeActivity;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recharge's gold [i32 gold][i32 price in fen] reaches its dialog (handleGoldCharge) on 0xc2. */
@RunWith(RobolectricTestRunner.class)
public class GoldChargeDispatchTest {

	@Test
	public void theRechargedGoldShowsItsDialog() {
		MainService service = Robolectric.buildService(MainService.class).create().get();
		// The recharge screen is built after the service, so the dialog start is looked for on
		// this activity.
		Activity top = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		service.onPacket(new Packet(0xc2, ByteWriter.create().writeInt(600).writeInt(6000).toByteArray()));
		Intent dialog = shadowOf(top).getNextStartedActivity();
		assertEquals(DailogGoldGetActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("充值成功", dialog.getStringExtra("title"));
		assertEquals(600, dialog.getIntExtra("gold", 0));
	}
}
