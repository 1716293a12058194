/*
 * Exercises the event screens through the Server helper, which keeps the app's outgoing requests
 * and feeds replies into it. Each test builds an activity, reads the request it sent with
 * Server.request(cmd, sub), then pushes replies and checks the views. ID is the single event every
 * reply names, and the description file written before all tests belongs to it. setUp gives a gold
 * balance and then calls Server.clear. Tests clear again before any action whose request they
 * read, so earlier requests do not get in the way.
 */
package com.zebra.ichess.event;

import static com.zebra.ichess.tool.Server.answer;
import static com.zebra.ichess.tool.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.tool.Server;
import com.zebra.ichess.tool.gold.DailogGoldGetActivity;
import com.zebra.ichess.tool.gold.DailogGoldPriceActivity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.widget.TabPagerAdapter;
import com.zebra.ichess.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Events: the list, applying to host one, sign-up and ready, paying a fee, the games and ranking tabs, the score table, rankings, records. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	/**
	 * Every event reply and request in these tests names this id, and the description file is
	 * named after it.
	 */
	static final int ID = 205;
	/**
	 * A folder under the system temp dir, used as the cloud storage root through the
	 * ichess.oss.dir property.
	 */
	static final File CLOUD = new File(System.getProperty("java.io.tmpdir"), "ichess-events-test-oss");

	@BeforeClass
	public static void cloud() throws Exception {
		// the cloud stand-in's folder, holding the event's description
		System.setProperty("ichess.oss.dir", CLOUD.getPath());
		// mkdirs is needed because Files.write does not create missing parent folders.
		new File(CLOUD, "ichess/event").mkdirs();
		Files.write(new File(CLOUD, "ichess/event/" + ID + ".txt").toPath(), "7 rounds, 15+10".getBytes(StandardCharsets.UTF_8));
	}

	@Before
	public void setUp() {
		// Gives each test 100 gold, enough for the 30-gold fee in signsUpWithGoldThenGetsReady.
		Server.reply(0x23, ByteWriter.create().writeInt(200).writeInt(100)); // 100 gold
		Server.clear();
	}

	/** Reply 2: the event's content. Times in seconds; one play window [start, start + length). */
	static void eventInfo(int type, int mark, int payType, int payNum, long joinTime, long start, int length) {
		// Write order: sub 2 and ID, fixed values around the name, then type, mark, payType and
		// payNum, more fixed values, joinTime, and one window as start and length. Callers pass
		// times relative to now(); start now()-60 with length 3600 puts the present inside the
		// window.
		Server.reply(0x65, ByteWriter.create().writeVarInt(2).writeVarInt(ID).writeVarInt(3).writeCString("Spring Cup")
				.writeVarInt(5).writeVarInt(3).writeVarInt(64).writeVarInt(type).writeVarInt(mark).writeVarInt(payType)
				.writeVarInt(payNum).writeVarInt(0).writeVarInt(0).writeVarInt(99).writeVarInt(0).writeVarInt(3000)
				.writeVarLong(joinTime).writeVarInt(1).writeVarLong(start).writeVarInt(length));
	}

	/** Reply 4: the user's standing in the event (type 0). */
	static void standing(int mark, int match) {
		// As the tests use it, mark is the sign-up state and match the ready state: standing(1, 0)
		// is signed up but not ready, standing(1, 1) is ready.
		Server.reply(0x65, ByteWriter.create().writeVarInt(4).writeVarInt(ID).writeVarInt(mark).writeVarInt(0).writeVarInt(match));
	}

	static long now() {
		// Seconds, the unit eventInfo takes.
		return System.currentTimeMillis() / 1000;
	}

	static EventMainActivity openEvent() {
		Intent intent = new Intent(MyApplication.getInstance(), EventMainActivity.class).putExtra("id", ID).putExtra("title", "Spring Cup");
		// Each call builds and sets up a new activity, which sends its own requests.
		return Robolectric.buildActivity(EventMainActivity.class, intent).setup().get();
	}

	static Button joinButton(EventMainActivity main) {
		// The detail tab is item 1 of the pager; its view holds the join button, whose text and
		// click carry the sign-up flow.
		return (Button) ((TabPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(1).getView().findViewById(R.id.join_button);
	}

	@Test
	public void listsTheEventsAndOpensOne() {
		// Setup sends the list request, cmd 101 sub 1, whose first field is the cached tag.
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
		ByteReader request = Server.request(101, 1);
		assertEquals(0, request.readVarInt()); // nothing cached yet
		// Sub 1 reply with tag 9 and three events, ids 101, 206 and ID, with 12 given on ID's
		// entry. The checks below expect the list order ID, 206, 101 rather than reply order. View
		// position 1 shows events[0] because the list has a header row, which is also why the
		// click uses position 1.
		Server.reply(0x65, ByteWriter.create().writeVarInt(1).writeVarInt(9).writeVarInt(3)
				.writeVarInt(101).writeCString("Old Open").writeVarInt(0).writeVarInt(0).writeVarInt(0)
				.writeVarInt(206).writeCString("Spring B").writeVarInt(0).writeVarInt(0).writeVarInt(0)
				.writeVarInt(ID).writeCString("Spring Cup").writeVarInt(12).writeVarInt(0).writeVarInt(1).writeVarInt(77));
		ListView events = (ListView) list.findViewById(R.id.listView);
		assertEquals(ID, list.events.get(0).id); // the newest block first, in id order
		assertEquals("等12人参赛", text(events.getAdapter().getView(1, null, events), R.id.join_text));
		assertEquals(206, list.events.get(1).id);
		assertEquals(101, list.events.get(2).id);
		shadowOf(events).performItemClick(1); // below the header
		Intent main = shadowOf(list).getNextStartedActivity();
		assertEquals(EventMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(ID, main.getIntExtra("id", 0));
		assertEquals("Spring Cup", main.getStringExtra("title"));
		// reopened, the list asks only for what changed since its tag
		Robolectric.buildActivity(EventListActivity.class).setup();
		// The tag 9 from the earlier reply was kept, so the new list request sends 9 instead of 0.
		assertEquals(9, Server.request(101, 1).readVarInt());
	}

	@Test
	public void signsUpWithGoldThenGetsReady() throws Exception {
		EventMainActivity main = openEvent();
		// Opening the event sends sub 2 for its content.
		assertNotNull(Server.request(101, 2));
		// Not signed up yet, the fee is 30 gold (payType 1), sign-up closes in an hour and play
		// starts in two.
		eventInfo(0, 0, 1, 30, now() + 3600, now() + 7200, 3600);
		standing(0, 0);
		View detail = ((TabPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(1).getView();
		// Polls up to 100 times, 20 ms apart, idling the main looper each time so the description
		// loaded off the main thread gets shown.
		for (int i = 0; i < 100 && !text(detail, R.id.content).equals("7 rounds, 15+10\n"); i++) {
			Thread.sleep(20); // the description comes from the cloud on its own thread
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("7 rounds, 15+10\n", text(detail, R.id.content));
		assertEquals("报名比赛（30金币）", joinButton(main).getText().toString());
		joinButton(main).performClick();
		// Confirms the gold price dialog through the given button id.
		answer(main, DailogGoldPriceActivity.class, R.id.submit_shortname);
		ByteReader join = Server.request(101, 15);
		assertEquals(ID, join.readVarInt());
		// 0 is the gold payment; the money path in aFeeInMoneyIsAnsweredUnpaid sends 10 here.
		assertEquals(0, join.readVarInt()); // paid in gold
		Server.reply(0x65, ByteWriter.create().writeVarInt(15).writeVarInt(ID).writeVarInt(1).writeCString("报名成功"));

		// signed up (mark 1), the play window is open: the user gets ready
		eventInfo(0, 0, 1, 30, now() - 3600, now() - 60, 3600);
		standing(1, 0);
		assertEquals("准备", joinButton(main).getText().toString());
		Server.clear();
		joinButton(main).performClick();
		// Getting ready puts the game controller into its pending state and sends request -112
		// with the event id.
		assertTrue(GameController.getInstance().isPending());
		assertEquals(ID, Server.request(-112).readVarInt());
		standing(1, 1);
		assertEquals("已准备", joinButton(main).getText().toString());
		// The controller is a shared singleton, so its pending state is reset to keep it out of
		// later tests.
		GameController.getInstance().resetState();
	}

	@Test
	public void aFeeInMoneyIsAnsweredUnpaid() {
		EventMainActivity main = openEvent();
		// payType 2 with payNum 1000 reads as 10 on the button, so the amount is counted in
		// hundredths: 1000 / 100 = 10.
		eventInfo(0, 0, 2, 1000, now() + 3600, now() + 7200, 3600);
		standing(0, 0);
		assertEquals("报名比赛（10元）", joinButton(main).getText().toString());
		joinButton(main).performClick();
		Intent menu = shadowOf(main).getNextStartedActivity();
		// The pay menu is built from the intent the join click started; its third-channel button
		// sends the sign-up.
		Robolectric.buildActivity(MenuPayActivity.class, menu).setup().get().findViewById(R.id.thirdPayButton).performClick();
		ByteReader join = Server.request(101, 15);
		assertEquals(ID, join.readVarInt());
		assertEquals(10, join.readVarInt()); // the third channel
		// The 0xC0 reply carries the charge JSON, which the payment screen receives unchanged.
		Server.reply(0xC0, ByteWriter.create().writeCString("{\"id\":\"ch_2\"}"));
		ShadowActivity.IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("{\"id\":\"ch_2\"}", pay.intent.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE));
		WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
		// The payment screen ends with RESULT_CANCELED; fed back, that result leaves the user not
		// signed up, so the button keeps the fee text.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		shadowOf(main).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		assertEquals("报名比赛（10元）", joinButton(main).getText().toString());
	}

	@Test
	public void showsTheGamesTheRankingAndTheReward() {
		EventMainActivity main = openEvent();
		// Start now()-7000 with length 3600 means the window ended 3400 s ago.
		eventInfo(0, 1, 1, 30, now() - 7200, now() - 7000, 3600); // over
		TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();

		// Sub 5 with one game record; 880001 is the id the watch request repeats.
		Server.reply(0x65, ByteWriter.create().writeVarInt(5).writeVarInt(ID).writeVarInt(1)
				.writeVarLong(880001).writeVarInt(11).writeVarInt(2).writeVarInt(12).writeVarInt(0));
		ListView games = (ListView) tabs.getItem(0).getView().findViewById(R.id.common_fragment_listView);
		// One game plus one extra row, which is why the click below uses position 1.
		assertEquals(1 + 1, games.getAdapter().getCount());
		Server.clear();
		shadowOf(games).performItemClick(1);
		// Clicking the game sends cmd 38 with 1 and then the game id as a fixed-width long.
		ByteReader watch = Server.request(38);
		assertEquals(1, watch.readVarInt());
		assertEquals(880001, watch.readLong());

		// Sub 7 with tag 42 and four user-score pairs: 11:6, 12:4, 13:4, 14:0. User 14 with score
		// 0 is dropped, leaving three rows, and 12 and 13 share rank 2.
		Server.reply(0x65, ByteWriter.create().writeVarInt(7).writeVarInt(ID).writeVarInt(42).writeVarInt(4)
				.writeVarInt(11).writeVarInt(6).writeVarInt(12).writeVarInt(4).writeVarInt(13).writeVarInt(4).writeVarInt(14).writeVarInt(0));
		RankFragment ranking = (RankFragment) tabs.getItem(2);
		assertEquals(3, ranking.items.size()); // a score of 0 is left out
		assertEquals(2, ((com.zebra.ichess.tool.RankEntry) ranking.items.get(2)).rank); // tied with the second
		// Sub 8 gives the user's own place, shown as rank 1 in the panel.
		Server.reply(0x65, ByteWriter.create().writeVarInt(8).writeVarInt(ID).writeVarInt(6).writeVarInt(1).writeVarInt(50));
		View panel = ranking.getView().findViewById(R.id.rank_my_rank);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("1", ((TextView) panel.findViewById(R.id.item_rank_with_score_rank)).getText().toString());
		// Position 0 is the own-rank row, which opens the records screen.
		shadowOf((ListView) ranking.getView().findViewById(R.id.common_fragment_listView)).performItemClick(0); // the own-rank row
		assertEquals(EventRankRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		standing(1, 0); // the user played in it
		// The event is over and the user took part (mark 1), so the button offers the reward.
		assertEquals("领取奖励", joinButton(main).getText().toString());
		joinButton(main).performClick();
		assertEquals(ID, Server.request(101, 9).readVarInt());
		// The sub 9 reply grants 50 gold: the gold dialog opens with that amount and the button
		// then says the event has ended.
		Server.reply(0x65, ByteWriter.create().writeVarInt(9).writeVarInt(ID).writeVarInt(50).writeCString(""));
		Intent gold = shadowOf(main).getNextStartedActivity();
		assertEquals(DailogGoldGetActivity.class.getName(), gold.getComponent().getClassName());
		assertEquals(50, gold.getIntExtra("gold", 0));
		assertEquals("比赛已结束", joinButton(main).getText().toString());

		// reopened, the ranking shows from the cache and asks only for a newer one than tag 42
		Server.clear();
		EventMainActivity again = openEvent();
		// The new activity has three rows from the cache before any reply, and its sub 7 request
		// sends the stored tag 42.
		RankFragment cached = (RankFragment) ((TabPagerAdapter) ((ViewPager) again.findViewById(R.id.pager)).getAdapter()).getItem(2);
		assertEquals(3, cached.items.size());
		ByteReader record = Server.request(101, 7);
		assertEquals(ID, record.readVarInt());
		assertEquals(42, record.readVarInt());
	}

	@Test
	public void theScoreTablePagesInHalfPoints() {
		EventMainActivity main = openEvent();
		eventInfo(0, 1, 1, 30, now() - 7200, now() - 7000, 3600); // mark 1: a score table
		// Opened again, the page uses the stored mark 1 content, so its toolbox button leads to
		// the score table.
		main = openEvent();
		main.findViewById(R.id.btn_toolbox).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(EventScroceTableActivity.class.getName(), intent.getComponent().getClassName());
		Server.clear();
		EventScroceTableActivity table = Robolectric.buildActivity(EventScroceTableActivity.class, intent).setup().get();
		ByteReader request = Server.request(101, 6);
		assertEquals(ID, request.readVarInt());
		assertEquals(0, request.readVarInt()); // no cached page: tag 0
		assertEquals(0, request.readVarInt()); // page 0
		// Sub 6 reply with tag 17 for page 0 and a nested block of rows; a stored 7 shows as 3.5
		// because the table counts half points, 7 / 2 = 3.5.
		Server.reply(0x65, ByteWriter.create().writeVarInt(6).writeVarInt(ID).writeVarInt(17).writeVarInt(0)
				.writeBytes(ByteWriter.create().writeVarInt(2).writeByte((byte) 1)
						.writeVarInt(11).writeVarInt(7).writeVarInt(12).writeVarInt(3).writeVarInt(1).writeVarInt(0).toByteArray()));
		ListView rows = (ListView) table.findViewById(R.id.listView);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("3.5", ((TextView) row.findViewById(R.id.score)).getText().toString());
		// The reply leaves Next enabled; clicking it asks for page 1 with tag 0, since that page
		// is not cached.
		assertTrue(table.findViewById(R.id.nextButton).isEnabled());
		table.findViewById(R.id.nextButton).performClick();
		request = Server.request(101, 6);
		assertEquals(ID, request.readVarInt());
		assertEquals(0, request.readVarInt());
		assertEquals(1, request.readVarInt()); // page 1
		table.findViewById(R.id.prevButton).performClick();
		request = Server.request(101, 6);
		request.readVarInt();
		// Going back asks for page 0 again, now with the tag 17 stored with it.
		assertEquals(17, request.readVarInt()); // page 0 is cached under its tag
		assertEquals(0, request.readVarInt());
		// Pages are shown from 1, so page 0 reads as page 1.
		assertEquals("第 1 页", ((TextView) table.findViewById(R.id.pointToText)).getText().toString());
	}

	@Test
	public void anEventWithARankingOpensItsChessivyRanking() {
		openEvent();
		// Mark 2 sends the toolbox button to the ranking screen instead of the score table.
		eventInfo(0, 2, 1, 30, now() - 7200, now() - 7000, 3600); // mark 2: a Chessivy ranking
		EventMainActivity main = openEvent();
		main.findViewById(R.id.btn_toolbox).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChessivyRankActivity.class.getName(), intent.getComponent().getClassName());
		Server.clear();
		ChessivyRankActivity ranks = Robolectric.buildActivity(ChessivyRankActivity.class, intent).setup().get();
		// Cmd 36 is 0x24, the replies' command; sub 0x5c asks for the list with tag 0, and sub
		// 0x5d asks for the user's place in event ID.
		assertEquals(0, Server.request(36, 0x5c).readVarInt());
		ByteReader mine = Server.request(36, 0x5d);
		assertEquals(ID, mine.readVarInt());
		// Sub 92 (0x5c) reply with three user-rating pairs: 21:1800, 22:1900, 23:1800; 22 leads,
		// and 21 and 23 tie at rank 2.
		Server.reply(0x24, ByteWriter.create().writeVarInt(92).writeVarInt(3).writeVarInt(3)
				.writeVarInt(21).writeVarInt(1800).writeVarInt(22).writeVarInt(1900).writeVarInt(23).writeVarInt(1800));
		// Sub 93 (0x5d) reply with the user's standing; the list's first row shows the own rank 2
		// from it.
		Server.reply(0x24, ByteWriter.create().writeVarInt(93).writeVarInt(ID).writeVarInt(5).writeVarInt(1850).writeVarInt(2));
		assertEquals(3, ranks.rankEntries.size());
		assertEquals(22, ((com.zebra.ichess.tool.RankEntry) ranks.rankEntries.get(0)).player.getUserId());
		assertEquals(2, ((com.zebra.ichess.tool.RankEntry) ranks.rankEntries.get(2)).rank);
		assertEquals(View.GONE, ranks.emptyView.getVisibility());
		ListView list = (ListView) ranks.findViewById(R.id.listView);
		assertEquals("2", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.level)).getText().toString()); // own rank
	}

	/** The user's records of all events (the own-rank row of an event's ranking opens them). */
	@Test
	public void keepsTheUsersEventRecords() {
		Server.clear();
		// Setup sends sub 10 with the user's id and the cached tag.
		EventRankRecordActivity records = Robolectric.buildActivity(EventRankRecordActivity.class).setup().get();
		ByteReader request = Server.request(101, 10);
		request.readVarInt(); // the own uid
		assertEquals(0, request.readVarInt()); // nothing cached: tag 0
		// Tag 6 and a nested block of two records, events 305 and 301; the activity shows 301
		// first.
		Server.reply(0x65, ByteWriter.create().writeVarInt(10).writeVarInt(0).writeVarInt(6)
				.writeBytes(ByteWriter.create().writeVarInt(2).writeVarInt(305).writeVarInt(4).writeVarInt(64)
						.writeVarInt(301).writeVarInt(1).writeVarInt(32).toByteArray()));
		assertEquals(301, records.records.get(0).id); // in event order
		assertEquals(View.GONE, records.emptyView.getVisibility());
		Server.clear();
		EventRankRecordActivity again = Robolectric.buildActivity(EventRankRecordActivity.class).setup().get();
		// Built again, it shows both records from the cache and sends tag 6.
		assertEquals(2, again.records.size()); // from the cache
		request = Server.request(101, 10);
		request.readVarInt();
		assertEquals(6, request.readVarInt());
	}

	private static void type(ApplyEventActivity apply, int id, String text) {
		((EditText) apply.findViewById(id)).setText(text);
	}

	/** The code the SMS service sent to the phone (its stand-in writes it to the log). */
	private static String sentCode() {
		// The newest line logged under that tag ends in the code, after its last space.
		String message = ShadowLog.getLogsForTag("SMSSDK").get(ShadowLog.getLogsForTag("SMSSDK").size() - 1).msg;
		return message.substring(message.lastIndexOf(' ') + 1);
	}

	@Test
	public void sendsTheApplicationOnceThePhoneIsConfirmed() throws Exception {
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
		// The list's toolbox button opens the application form.
		list.findViewById(R.id.btn_toolbox).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		ApplyEventActivity apply = Robolectric.buildActivity(ApplyEventActivity.class, intent).setup().get();
		type(apply, R.id.apply_event_name, "Spring Open");
		type(apply, R.id.apply_organization, "Chess Club");
		type(apply, R.id.apply_level, "City");
		type(apply, R.id.apply_number, "64");
		type(apply, R.id.apply_contact, "Li");
		type(apply, R.id.apply_phone, "13800138000");
		Button send = (Button) apply.findViewById(R.id.apply_send_code);
		send.performClick();
		// Idling runs the posted countdown update, so the button is disabled and shows 60 seconds.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(send.isEnabled());
		assertEquals("获取验证码(60秒)", send.getText().toString());

		Server.clear();
		type(apply, R.id.apply_code, "wrong");
		apply.findViewById(R.id.apply_submit).performClick();
		// The wrong code is checked off the main thread; after 300 ms no request 80 has gone out.
		Thread.sleep(300); // the SMS service answers on its own thread
		assertNull(Server.request(80));

		// The code just logged is the one that was sent, so this attempt passes.
		type(apply, R.id.apply_code, sentCode());
		apply.findViewById(R.id.apply_submit).performClick();
		ByteReader request = null;
		// Polls up to 100 times, 30 ms apart, since the code check runs on another thread.
		for (int i = 0; i < 100 && request == null; i++) {
			Thread.sleep(30);
			request = Server.request(80);
		}
		// Request 80 holds an int 0 and then the form as a JSON string, whose keys event, company,
		// num and phone carry the typed fields.
		assertEquals(0, request.readInt());
		JSONObject form = new JSONObject(request.readString());
		assertEquals("Spring Open", form.getString("event"));
		assertEquals("Chess Club", form.getString("company"));
		assertEquals("64", form.getString("num"));
		assertEquals("13800138000", form.getString("phone"));
	}
}
