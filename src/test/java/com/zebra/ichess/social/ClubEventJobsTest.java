/*
 * Tests the club event screens against SocialHost's scripted server. Before each test the owner
 * logs in and the four-member list is delivered. Event traffic uses message 96 for requests and
 * 0x60 for answers. A varint sub-code leads each payload, and the tests check its fields in order.
 * eventTab scripts the three-step load of one event (list, info, state), and openRound taps its
 * first round. The tests cover the order of the info and state requests, creating a round-robin
 * event, following and readying for a round, editing a round's pairing, and the score table with
 * deletion.
 */
package com.zebra.ichess.social;

import static com.zebra.ichess.social.FriendJobsTest.pick;
import static com.zebra.ichess.social.FriendJobsTest.text;
import static com.zebra.ichess.social.SocialHost.answer;
import static com.zebra.ichess.social.SocialHost.open;
import static com.zebra.ichess.social.SocialHost.openFor;
import static com.zebra.ichess.social.SocialHost.reply;
import static com.zebra.ichess.social.SocialHost.request;
import static com.zebra.ichess.social.SocialHost.row;
import static com.zebra.ichess.social.SocialHost.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.club.ClubMainActivity;
import com.zebra.ichess.social.club.event.ClubRoundActivity;
import com.zebra.ichess.social.club.event.CreateEventActivity;
import com.zebra.ichess.social.club.event.DailogPlayerSelectActivity;
import com.zebra.ichess.social.club.event.EditRoundActivity;
import com.zebra.ichess.social.club.event.ScroceTableActivity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The club event jobs: create an event with round-robin pairings, follow a round, edit a round, the score table. */
@RunWith(RobolectricTestRunner.class)
public class ClubEventJobsTest {
	/**
	 * The club id used in every event payload, both sent and answered.
	 */
	static final int CLUB = 701;

	/** The club's owner logs in; the club has the owner and three members. */
	@Before
	public void setUp() {
		SocialHost.login(40001, CLUB, 3);
		// Member list answer (sub 14): club, a short, a count of 4, then a uid and role pair for
		// each member.
		reply(0x23, ByteWriter.create().writeInt(14).writeInt(CLUB).writeShort((short) 1).writeVarInt(4)
				.writeVarInt(40001).writeVarInt(3).writeVarInt(40002).writeVarInt(1)
				.writeVarInt(40003).writeVarInt(1).writeVarInt(40004).writeVarInt(1));
		// Discards the requests sent during login, so each test reads only its own.
		SocialHost.drain();
	}

	/**
	 * The club home's event tab, listing a new event `id` (the four players, one round of two games
	 * starting startIn seconds from now).
	 */
	static ListView eventTab(ClubMainActivity main, int id, int startIn) {
		ListView events = SocialHost.tabList(main, 1, R.id.list_view);
		// Opening the event tab asks for the event list with sub-code 0.
		assertNotNull(request(96, 0, true));
		SocialHost.drain();
		// The list answer names one event id, and the tab then asks for that event's info (sub 1).
		reply(0x60, ByteWriter.create().writeVarInt(0).writeVarInt(CLUB).writeVarInt(1).writeInt(id));
		assertNotNull(request(96, 1, true));
		// The info answer gives the title "Winter Cup", some settings and the four player uids;
		// their order fixes the indexes 0 to 3 used in the pairings.
		ByteWriter info = ByteWriter.create().writeVarInt(1).writeVarInt(CLUB).writeInt(id).writeShort((short) 0x2005)
				.writeCString("Winter Cup").writeVarInt(30).writeVarInt(0).writeVarInt(10).writeVarInt(4);
		for (int uid = 40001; uid <= 40004; uid++) info.writeVarInt(uid);
		reply(0x60, info);
		// A negative startIn puts the round's start in the past, as with -60, which shows the
		// round as running. A start 7200 s ahead leaves the round editable.
		int start = (int) (System.currentTimeMillis() / 1000) + startIn;
		// State answer (sub 2): one round starting at start, then a count of 2 games pairing
		// player indexes 0 with 1 and 2 with 3.
		reply(0x60, ByteWriter.create().writeVarInt(2).writeVarInt(CLUB).writeInt(id).writeVarInt(1).writeVarInt(1)
				.writeInt(start).writeVarInt(2).writeVarInt(0).writeVarInt(1).writeVarInt(2).writeVarInt(3));
		// The count is the header row plus the single event.
		assertEquals(1 + 1, events.getAdapter().getCount());
		return events;
	}

	/** Opens round 0 of the listed event, as a tap on it does. */
	static ClubRoundActivity openRound(ClubMainActivity main, ListView events) {
		// Each event row holds its own round list, and the first round in it is the one tapped.
		ListView rounds = (ListView) row(events, 1).findViewById(R.id.round_list);
		rounds.performItemClick(null, 0, 0);
		return open(main, ClubRoundActivity.class);
	}

	/** With two new events listed, an event's state (96/2) is asked only behind its info (96/1). */
	@Test
	public void asksAnEventsStateBehindItsInfo() {
		ClubMainActivity main = Robolectric.buildActivity(ClubMainActivity.class).setup().get();
		SocialHost.tabList(main, 1, R.id.list_view);
		SocialHost.drain();
		// Two new event ids, 12 and 13, arrive in one list answer.
		reply(0x60, ByteWriter.create().writeVarInt(0).writeVarInt(CLUB).writeVarInt(2).writeInt(12).writeInt(13));
		Set<Integer> infos = new HashSet<Integer>();
		for (Intent intent : sent()) {
			// Only message 96 is inspected; the default byte 0 skips intents with no id.
			if (intent.getByteExtra("id", (byte) 0) != 96) continue;
			ByteReader r = ByteReader.wrap(intent.getByteArrayExtra("data"));
			int sub = r.readVarInt();
			if (sub == 1 || sub == 2) {
				r.readVarInt();
				int id = r.readInt();
				// Requests are read in the order they were sent. An info request adds its id, and
				// a state request must find its id already added.
				assertTrue(sub == 1 ? infos.add(id) : infos.contains(id));
			}
		}
		// Confirms that at least event 12's info was requested, so the loop did check something.
		assertTrue(infos.contains(12));
	}

	@Test
	public void createsARoundRobinEvent() {
		// A bare activity serves as the host that starts the create screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CreateEventActivity.start(host);
		CreateEventActivity create = open(host, CreateEventActivity.class);
		((EditText) create.findViewById(R.id.event_title_edit)).setText("Spring Cup");
		((GridView) create.findViewById(R.id.setup_member_grid)).performItemClick(null, 0, 0);
		Intent[] asked = new Intent[1];
		// openFor keeps the request intent in asked[0] so the picker's result can be sent back to
		// the create screen.
		DailogPlayerSelectActivity players = openFor(create, DailogPlayerSelectActivity.class, asked);
		GridView members = (GridView) players.findViewById(R.id.setup_member_grid);
		for (int i = 0; i < 4; i++) members.performItemClick(null, i, i);
		players.findViewById(R.id.confirm_button).performClick();
		// The picker's result code and intent are handed back to the create screen by hand.
		shadowOf(create).receiveResult(asked[0], shadowOf(players).getResultCode(), shadowOf(players).getResultIntent());

		// Menu option 1 generates the pairings. Four players give 3 rounds of a round robin, n
		// minus 1, with 2 games each.
		create.findViewById(R.id.button_menu).performClick();
		answer(create, new Intent().putExtra("id", R.id.option1));
		ListView rounds = (ListView) create.findViewById(R.id.setup_round_list);
		// Header and footer rows are subtracted so only the rounds are counted.
		assertEquals(3, rounds.getAdapter().getCount() - rounds.getHeaderViewsCount() - rounds.getFooterViewsCount());
		create.findViewById(R.id.button_menu).performClick();
		sent();
		answer(create, new Intent().putExtra("id", R.id.option0));
		// The create request (sub 5) carries the club, the title, a player count of 4 with their
		// uids, a round count of 3, and a game count of 2 in the first round.
		ByteReader event = request(96, 5, true);
		assertEquals(CLUB, event.readVarInt());
		event.readInt();
		event.readShort();
		assertEquals("Spring Cup", event.readString());
		event.readVarInt();
		event.readVarInt();
		event.readVarInt();
		assertEquals(4, event.readVarInt());
		for (int i = 0; i < 4; i++) event.readVarInt();
		assertEquals(3, event.readVarInt());
		event.readInt();
		assertEquals(2, event.readVarInt());

		// A success answer closes the screen and the event list is asked for again.
		reply(0x60, ByteWriter.create().writeVarInt(5).writeVarInt(CLUB).writeVarInt(0));
		assertTrue(create.isFinishing());
		assertNotNull(request(96, 0, true));
	}

	@Test
	public void followsARoundAndGetsReady() {
		ClubMainActivity main = Robolectric.buildActivity(ClubMainActivity.class).setup().get();
		ListView events = eventTab(main, 9, -60);
		assertEquals("Winter Cup", text(row(events, 1), R.id.name));
		View round = row((ListView) row(events, 1).findViewById(R.id.round_list), 0);
		// With the start 60 s in the past, the round row shows the running label.
		assertEquals("进行中", text(round, R.id.time));

		ClubRoundActivity view = openRound(main, events);
		// The round screen polls the round state with sub 3, event 9.
		ByteReader poll = request(96, 3, true);
		poll.readVarInt();
		assertEquals(9, poll.readInt());
		// paused and back (the screen turned off and on): the polling goes on
		SocialHost.drain();
		android.app.Instrumentation instrumentation = new android.app.Instrumentation();
		instrumentation.callActivityOnPause(view);
		instrumentation.callActivityOnResume(view);
		// Runs the pending scheduled work, so the resumed screen's next poll is sent.
		SocialHost.idle();
		assertNotNull(request(96, 3, true));
		Button ready = (Button) view.findViewById(R.id.apply_button);
		assertEquals("准备", ready.getText().toString());
		ready.performClick();
		// Getting ready sends message 97 with the club and the event id.
		ByteReader asked = request(97, -1, false);
		assertEquals(CLUB, asked.readVarInt());
		assertEquals(9, asked.readInt());
		// acknowledged: the round is asked for again and shows the owner ready
		reply(0x61, ByteWriter.create().writeVarInt(CLUB).writeInt(9).writeVarInt(0).writeVarInt(0));
		assertNotNull(request(96, 3, true));
		reply(0x60, ByteWriter.create().writeVarInt(3).writeVarInt(CLUB).writeInt(9).writeVarInt(0).writeVarInt(0)
				.writeVarInt(2).writeByte((byte) 16).writeByte((byte) 0));
		// After the new state arrives, the button switches to cancel-ready, and the owner's member
		// row shows as ready.
		assertEquals("取消准备", ready.getText().toString());
		assertEquals("准备", text(row((ListView) view.findViewById(R.id.member_list), 0), R.id.resultA));
	}

	@Test
	public void editsARoundBeforeItStarts() {
		ClubMainActivity main = Robolectric.buildActivity(ClubMainActivity.class).setup().get();
		// A start two hours ahead means the round has not begun, so the button offers editing
		// instead of readiness.
		ClubRoundActivity view = openRound(main, eventTab(main, 11, 7200));
		Button edit = (Button) view.findViewById(R.id.apply_button);
		assertEquals("编辑轮次", edit.getText().toString());
		edit.performClick();
		EditRoundActivity editor = open(view, EditRoundActivity.class);
		// swap the colours of the first game
		((GridView) editor.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
		// The answer swaps the first game, with 40002 (index 1) as white and 40001 (index 0) as
		// black.
		answer(editor, new Intent().putExtra("match", 0).putExtra("white", 40002).putExtra("black", 40001));
		sent();
		editor.findViewById(R.id.submit_button).performClick();
		// The edit request (sub 7) carries the club, event 11 and round 0, then a count of 2
		// games, with the first game's indexes now 1 and 0.
		ByteReader change = request(96, 7, true);
		assertEquals(CLUB, change.readVarInt());
		assertEquals(11, change.readInt());
		assertEquals(0, change.readVarInt());
		change.readInt();
		assertEquals(2, change.readVarInt());
		assertEquals(1, change.readVarInt());
		assertEquals(0, change.readVarInt());
		// A success answer for sub 7 closes the editor.
		reply(0x60, ByteWriter.create().writeVarInt(7).writeVarInt(CLUB).writeInt(11).writeVarInt(0).writeVarInt(0));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void showsTheScoreTableAndDeletesAnEvent() {
		ClubMainActivity main = Robolectric.buildActivity(ClubMainActivity.class).setup().get();
		ListView events = eventTab(main, 10, -60);
		// Tapping the event row itself, not a round, opens the score table.
		events.performItemClick(null, 1, 1);
		ScroceTableActivity table = open(main, ScroceTableActivity.class);
		ByteReader ask = request(96, 4, true);
		ask.readVarInt();
		assertEquals(10, ask.readInt());
		// Score answer (sub 4): one round and 4 players, each entry giving a player index followed
		// by three varints.
		ByteWriter scores = ByteWriter.create().writeVarInt(4).writeVarInt(CLUB).writeInt(10).writeVarInt(1).writeVarInt(4);
		for (int i = 0; i < 4; i++) scores.writeVarInt(i).writeVarInt(0).writeVarInt(1).writeVarInt(0);
		reply(0x60, scores);
		ListView list = (ListView) table.findViewById(R.id.list_view);
		assertEquals(4, list.getAdapter().getCount());
		// 2 wins and 1 draw are 5 half points
		assertEquals("2.5", text(row(list, 2), R.id.score4));

		// Long-pressing the event and taking the first choice sends a delete (sub 6); its answer
		// makes the list reload with sub 0.
		events.getOnItemLongClickListener().onItemLongClick(events, null, 1, 1);
		pick(0);
		ByteReader delete = request(96, 6, true);
		delete.readVarInt();
		assertEquals(10, delete.readInt());
		reply(0x60, ByteWriter.create().writeVarInt(6).writeVarInt(CLUB));
		assertNotNull(request(96, 0, true));
	}
}
