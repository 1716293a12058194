/*
 * Tests drive the cup screens under Robolectric with the Server test tool standing between the app
 * and the network. Each step checks the request an action produced with Server.request, then feeds
 * an answer with Server.reply and checks what the screen shows. Replies under 0x24 carry as their
 * first varint the same id as the request they answer, so 0x1e pairs with the status reply of 30,
 * 0x23 with 35 and 0x22 with 34. Server.clear runs before each action whose request is looked up.
 */
package com.zebra.ichess.event.level;

import static com.zebra.ichess.tool.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.tool.Server;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.widget.TabPagerAdapter;
import com.zebra.ichess.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The prize cup: status, a fee answered unpaid, matchmaking, the ranking, withdrawing the prize. */
@RunWith(RobolectricTestRunner.class)
public class CupTest {

	/** Reply 30: the user's cup status. */
	private static void status(int level, int gameState, int moneyState, int state) {
		// The four values follow the sub-id 30 as varints, in the order the parameters are given.
		Server.reply(0x24, ByteWriter.create().writeVarInt(30).writeVarInt(level).writeVarInt(gameState)
				.writeVarInt(moneyState).writeVarInt(state));
	}

	@Test
	public void signsUpPaysUnpaidAndStartsMatching() {
		Server.clear();
		CupMainActivity cup = Robolectric.buildActivity(CupMainActivity.class).setup().get();
		// The status tab is the first page of the pager adapter, and its view is taken once and
		// read again after each reply, so the later assertions read the same views.
		View page = ((TabPagerAdapter) ((ViewPager) cup.findViewById(R.id.view_pager)).getAdapter()).getItem(0).getView();
		// Opening the screen asks for the status at once; 0x1e is 30, the id the status reply
		// carries.
		assertTrue(Server.request(36, 0x1e) != null);
		status(0, 1, 0, 1); // running, may pay, not signed up
		// At level 0 the prize text has only the current round's line, here 15.
		assertEquals("未报名", text(page, R.id.status_text));
		assertEquals("本轮奖金 15 元", text(page, R.id.reward_text));
		page.findViewById(R.id.sign_up_button).performClick();
		// The sign-up button starts the pay menu rather than sending anything, and that intent is
		// replayed into a real MenuPayActivity so its second pay button can be clicked.
		Intent menu = shadowOf(cup).getNextStartedActivity();
		Robolectric.buildActivity(MenuPayActivity.class, menu).setup().get().findViewById(R.id.pay_button2).performClick();
		// The pay choice goes out as request 0x1f whose first varint is 6.
		assertEquals(6, Server.request(36, 0x1f).readVarInt());
		// The answer is a JSON object with a charge id, written as a C string; after it the cup
		// screen starts the payment activity for a result.
		Server.reply(0xC0, ByteWriter.create().writeCString("{\"id\":\"ch_3\"}"));
		ShadowActivity.IntentForResult pay = shadowOf(cup).getNextStartedActivityForResult();
		WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
		// Built from the forwarded intent with no payment completing, the payment entry ends
		// cancelled, which is the unpaid answer this test covers.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());

		// 2 | 4 is 6, both flags set; level 1 gives a two-line prize text, the 15 already won and
		// the 40 of this round.
		status(1, 1, 0, 2 | 4); // signed up and may play: second round
		assertEquals("已报名", text(page, R.id.status_text));
		assertEquals("获得奖金 15 元\n本轮奖金 40 元", text(page, R.id.reward_text));
		Button match = (Button) page.findViewById(R.id.match_button);
		assertEquals(View.VISIBLE, match.getVisibility());
		assertTrue(match.isEnabled());
		assertEquals("匹配比赛", match.getText().toString());
		// Cleared right before the click, so the request 40 found next is the one the match button
		// sent.
		Server.clear();
		match.performClick();
		assertTrue(Server.request(36, 40) != null);
		// While the request is pending the button shows the matching label, and the reply 40 with
		// -1 puts the idle label back.
		assertEquals("匹配中", match.getText().toString());
		Server.reply(0x24, ByteWriter.create().writeVarInt(40).writeVarInt(-1)); // refused
		assertEquals("匹配比赛", match.getText().toString());
	}

	@Test
	public void ranksTheCupPlayers() {
		Server.clear();
		CupMainActivity cup = Robolectric.buildActivity(CupMainActivity.class).setup().get();
		// The ranking request carries 0 when no ranking has been seen; 0x23 is 35, the id of the
		// reply that follows.
		assertEquals(0, Server.request(36, 0x23).readVarInt()); // no ranking seen yet
		// After 35 come 4, then the entry count 2, then two pairs of varints; the adapter count of
		// 2 matches that count.
		Server.reply(0x24, ByteWriter.create().writeVarInt(35).writeVarInt(4).writeVarInt(2)
				.writeVarInt(31).writeVarInt(3).writeVarInt(32).writeVarInt(2));
		ListView list = (ListView) ((TabPagerAdapter) ((ViewPager) cup.findViewById(R.id.view_pager)).getAdapter()).getItem(1)
				.getView().findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		// The row click is checked only by the class name of the started component.
		shadowOf(list).performItemClick(1);
		Intent friend = shadowOf(cup).getNextStartedActivity();
		assertEquals(FriendActivity.class.getName(), friend.getComponent().getClassName());
	}

	@Test
	public void withdrawsThePrize() {
		MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class).setup().get();
		((EditText) money.findViewById(R.id.bank_card)).setText("6222000011112222");
		Server.clear();
		money.findViewById(R.id.submit_button).performClick();
		assertEquals(null, Server.request(36)); // incomplete: nothing sent
		((EditText) money.findViewById(R.id.holder_name)).setText("Li");
		((EditText) money.findViewById(R.id.bank_name)).setText("Beijing branch");
		// With all three fields filled, the click sends 0x22 (34) followed by the card, the holder
		// and the bank name as strings in that order.
		money.findViewById(R.id.submit_button).performClick();
		ByteReader request = Server.request(36);
		assertEquals(0x22, request.readVarInt());
		assertEquals("6222000011112222", request.readString());
		assertEquals("Li", request.readString());
		assertEquals("Beijing branch", request.readString());
		// A reply 34 with -2 leaves the form open while 0 closes it; the failing code is sent
		// first so both outcomes are checked on one activity.
		Server.reply(0x24, ByteWriter.create().writeVarInt(34).writeVarInt(-2));
		assertTrue(!money.isFinishing());
		Server.reply(0x24, ByteWriter.create().writeVarInt(34).writeVarInt(0));
		assertTrue(money.isFinishing());
	}
}
