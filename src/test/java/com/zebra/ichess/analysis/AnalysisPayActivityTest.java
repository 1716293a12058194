/*
 * Walks the analysis pay page as an unbought user. The learn tab's analysis tool opens the page,
 * which asks for prices (misc 123) and shows them. Ordering a year through a chosen channel sends
 * 0x79, and the server's charge goes to the payment screen; that screen answers cancelled, and the
 * service stays locked. A redemption code then sends 0x78, and once the days arrive both the page
 * and the learn tool lead to the player screen. Each host.sent(36) call drains the started service
 * intents, so it sees only the requests made since the previous call.
 */
package com.zebra.ichess.analysis;

import static com.zebra.ichess.analysis.AnalysisHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.zebra.ichess.R;
import com.zebra.ichess.learn.LearnFragment;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.util.dailog.MenuPayChannelChoiceActivity;
import com.zebra.ichess.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnalysisPayActivityTest {

	@Test
	public void showsPricesPaysThroughTheChannelAndStaysLockedWhenUnpaid() throws Exception {
		AnalysisHost host = new AnalysisHost().login(-1);
		// the learn tab's analysis tool: not bought, so it opens the pay page
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LearnFragment learn = new LearnFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, learn).commit();
		// Idling runs the committed transaction, so the fragment has a view before getView is
		// called.
		shadowOf(Looper.getMainLooper()).idle();
		learn.getView().findViewById(R.id.tool_analysis).performClick();
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(AnalysisPayActivity.class.getName(), start.getComponent().getClassName());
		// Drains the learn tab's requests, so the next call returns only those the pay page sends.
		host.sent(36);
		AnalysisPayActivity a = Robolectric.buildActivity(AnalysisPayActivity.class, start).setup().get();
		assertEquals("未开通", text(a, R.id.analysis_pay_valid_days));
		List<byte[]> asked = host.sent(36);
		assertEquals(123, ByteReader.wrap(asked.get(0)).readVarInt());
		// Prices arrive in hundredths: 29900 is shown as ￥299, and 49900 as ￥499.
		host.reply(0x24, ByteWriter.create().writeVarInt(123).writeVarInt(29900).writeVarInt(49900));
		assertEquals("￥299", text(a, R.id.analysis_pay_half_year_price));
		assertEquals("￥499", text(a, R.id.analysis_pay_one_year_price));

		// one year through channel 2: the app orders it from the server
		a.findViewById(R.id.analysis_pay_one_year_item).performClick();
		// The one-year item opens the channel chooser for a result.
		ShadowActivity.IntentForResult choice = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MenuPayChannelChoiceActivity.class.getName(), choice.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(choice.intent, Activity.RESULT_OK, new Intent().putExtra("channel", 2));
		ByteReader order = ByteReader.wrap(host.sent(36).get(0));
		assertEquals(0x79, order.readVarInt());
		assertEquals(1, order.readVarInt());
		// The order's body is 0x79, then 1 for the one-year item, then the channel 2 chosen above.
		assertEquals(2, order.readVarInt());

		// the server's charge goes to the payment screen, which answers unpaid: nothing unlocks
		host.reply(0xc0, ByteWriter.create().writeCString("{\"id\":\"ch_1\"}"));
		ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		// 200 is the request code under which the page waits for the payment's outcome.
		assertEquals(200, pay.requestCode);
		assertEquals("{\"id\":\"ch_1\"}", pay.intent.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE));
		WXPayEntryActivity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
		// Without a completed payment the screen finishes with RESULT_CANCELED; that result is
		// passed back to the page on the next line.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payScreen).getResultCode());
		shadowOf(a).receiveResult(pay.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		// A cancelled payment sends nothing further to the server, and the page stays open and
		// locked.
		assertTrue(host.sent(36).isEmpty());
		assertEquals("未开通", text(a, R.id.analysis_pay_valid_days));
		assertFalse(a.isFinishing());
		assertTrue(AnalysisPeriod.getRemainingDays() < 0);

		// a redemption code the server accepts: the service days arrive and the page moves on to the player screen
		a.findViewById(R.id.analysis_pay_exchange).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		// 2 is the request code of the code editor, whose "edit" extra carries the code typed.
		assertEquals(2, edit.requestCode);
		shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("edit", "CODE42"));
		ByteReader code = ByteReader.wrap(host.sent(36).get(0));
		assertEquals(0x78, code.readVarInt());
		assertEquals("CODE42", code.readString());
		// The same misc 122 reply shape as login(days), here with 180 days.
		host.reply(0x24, ByteWriter.create().writeVarInt(122).writeVarInt(1).writeVarInt(180).writeVarInt(1));
		// Days arriving from the server are enough for the page to finish and open the player
		// screen.
		assertTrue(a.isFinishing());
		assertEquals(AnalysisPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With days now known, the learn tool skips the pay page and opens the player screen
		// directly.
		learn.getView().findViewById(R.id.tool_analysis).performClick();
		assertEquals(AnalysisPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
