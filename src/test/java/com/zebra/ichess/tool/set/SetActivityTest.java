/*
 * Drives the settings screen under Robolectric through the Server test helper: setUp queues
 * replies to commands 0x23 and 0x24 (35 and 36 in the tests' Server.request calls), builds
 * SetActivity so its startup reads them, then clears Server. Each test clicks a row, answers or
 * builds the screen it starts, checks the bytes the screen sent, replies, and checks what the
 * screen and AppSettings2 show.
 */
package com.zebra.ichess.tool.set;

import static com.zebra.ichess.tool.Server.answer;
import static com.zebra.ichess.tool.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.WelcomeActivity;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.tool.Server;
import com.zebra.ichess.tool.gold.DailogGoldPriceActivity;
import com.zebra.ichess.tool.gold.DailogStarBuyActivity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.util.dailog.SingleChoiceItemsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Settings: switches, engine threads, match time controls, star space, board styles and piece skins bought with gold, logout. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	private SetActivity set;

	@Before
	public void setUp() {
		// Queued before the activity is built, because the activity reads gold and star space
		// while it is being set up.
		Server.reply(0x23, ByteWriter.create().writeInt(200).writeInt(50)); // 50 gold
		Server.reply(0x24, ByteWriter.create().writeVarInt(98).writeVarInt(100)); // star space 100
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Cleared after setup, so the requests the tests read come only from their own clicks.
		Server.clear();
	}

	@Test
	public void changesTheSettingsBuysStarSpaceAndLogsOut() {
		// The 100 comes from the varint pair 98, 100 queued in setUp, and the used part starts at
		// 0.
		assertEquals("0 / 100", text(set, R.id.usage));
		set.findViewById(R.id.sound).performClick();
		assertFalse(AppSettings2.isSoundEnabled());

		set.findViewById(R.id.threadRow).performClick();
		// Option 2 of the thread list is 8 threads, and the answer updates both the row text and
		// the stored setting.
		answer(set, SingleChoiceItemsActivity.class, R.id.option2_area, R.id.ok_button);
		assertEquals("8", text(set, R.id.thread));
		assertEquals(8, AppSettings2.getThreadCount());

		// the dialog lists 5+2, 10+0, 15+10, 30+15; the stored mask has 10+0 and 15+10 swapped
		set.findViewById(R.id.matchTimeRow).performClick();
		// The dialog is never built here; its result is handed straight back as a mask of dialog
		// positions.
		ShadowActivity.IntentForResult times = shadowOf(set).getNextStartedActivityForResult();
		shadowOf(set).receiveResult(times.intent, Activity.RESULT_OK, new Intent().putExtra("select", 0x3));
		assertEquals(" [5+2] [10+0]", text(set, R.id.matchTime));
		// Mask 0x3 ticks positions 0 and 1, which are 5+2 and 10+0. In the stored order 10+0 sits
		// at bit 2, so the state holds bits 0 and 2, which is 0x5.
		assertEquals(0x5, GameController.getInstance().getState());

		set.findViewById(R.id.starBuyRow).performClick();
		DailogStarBuyActivity buy = Robolectric.buildActivity(DailogStarBuyActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		((SeekBar) buy.findViewById(R.id.buy_button_seek)).setProgress(20);
		assertEquals("确定", text(buy, R.id.submit_shortname));
		buy.findViewById(R.id.submit_shortname).performClick();
		// 36 is 0x24, the star-space command. After the leading 98 the request carries 120, the
		// old 100 plus the slider's 20.
		assertEquals(120, Server.request(36, 98).readVarInt()); // the new space
		Server.reply(0x24, ByteWriter.create().writeVarInt(98).writeVarInt(120));
		assertEquals("0 / 120", text(set, R.id.usage));

		set.findViewById(R.id.logoutRow).performClick();
		// Confirming the ask dialog stops MainService and returns to WelcomeActivity.
		answer(set, DailogAskActivity.class, R.id.dailog_ok);
		assertEquals(MainService.class.getName(), shadowOf(MyApplication.getInstance()).getNextStoppedService().getComponent().getClassName());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buysABoardAndUsesIt() {
		set.findViewById(R.id.boardRow).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(set).getNextStartedActivityForResult();
		BoardActivity boards = Robolectric.buildActivity(BoardActivity.class, asked.intent).setup().get();
		// Consumes the owned-boards request the picker sent when it was created, command 36 with a
		// leading 206, before its reply is queued.
		Server.request(36, 206); // owned boards
		Server.reply(0x24, ByteWriter.create().writeVarInt(206).writeVarInt(1));
		((ViewPager) boards.findViewById(R.id.board_pager)).setCurrentItem(901, false);
		assertEquals("购买", text(boards, R.id.board_buy));
		boards.findViewById(R.id.board_buy).performClick();
		answer(boards, DailogGoldPriceActivity.class, R.id.submit_shortname);
		// 0xfd is 253, the same value the reply echoes; the next varint, 1, is the board index
		// that is stored later.
		assertEquals(1, Server.request(36, 0xfd).readVarInt());
		Server.reply(0x24, ByteWriter.create().writeVarInt(253).writeVarInt(3).writeVarInt(0));
		assertEquals("使用", text(boards, R.id.board_buy));
		boards.findViewById(R.id.board_buy).performClick();
		assertEquals(1, AppSettings2.getBoardIndex());
		boards.onBackPressed();
		// Back press sets the picker's result code, and passing that code to set makes the
		// settings screen redraw its board preview.
		shadowOf(set).receiveResult(asked.intent, shadowOf(boards).getResultCode(), null);
		assertEquals(AppSettings2.boardLayouts[1][0], ((ColorDrawable) set.findViewById(R.id.board1).getBackground()).getColor());
	}

	@Test
	public void buysASkinAndWearsIt() {
		set.findViewById(R.id.skinRow).performClick();
		SkinActivity skins = Robolectric.buildActivity(SkinActivity.class, shadowOf(set).getNextStartedActivityForResult().intent).setup().get();
		// 35 is 0x23; the picker asks with the int 205 when it is created, and the next line
		// answers that request.
		assertEquals(205, Server.request(35).readInt()); // owned skins
		Server.reply(0x23, ByteWriter.create().writeInt(205).writeInt(1).writeByte((byte) 0));
		((ViewPager) skins.findViewById(R.id.pager)).setCurrentItem(1605, false);
		skins.findViewById(R.id.actionButton).performClick();
		answer(skins, DailogGoldPriceActivity.class, R.id.submit_shortname);
		ByteReader request = Server.request(35);
		// The purchase request carries 252 followed by skin byte 5, the skin that ends up stored.
		assertEquals(252, request.readInt());
		assertEquals(5, request.readByte());
		Server.reply(0x23, ByteWriter.create().writeInt(252).writeInt(0x21).writeInt(0));
		assertEquals("使用", text(skins, R.id.actionButton));
		// The second click, now offering use, sends 400 with the same skin byte. The reply echoing
		// 400 and 5 sets the in-use label and stores skin index 5.
		skins.findViewById(R.id.actionButton).performClick();
		request = Server.request(35);
		assertEquals(400, request.readInt());
		assertEquals(5, request.readByte());
		Server.reply(0x23, ByteWriter.create().writeInt(400).writeByte((byte) 5));
		assertEquals("使用中", text(skins, R.id.actionButton));
		assertEquals(5, AppSettings2.getSkinIndex());
	}
}
