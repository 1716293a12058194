/*
 * Drives the friend screens end to end under Robolectric with no server behind them. Each test
 * logs in through SocialHost as SELF and triggers UI actions. It then reads the request the app
 * queued as a started-service intent with request(), and feeds the server's answer back with
 * reply(), which runs the main looper so the views are updated before the asserts. Screens and
 * dialogs started for a result are built with open() or openFor() from the intent the previous
 * activity started, or answered directly with answer(). host is a bare Activity that only serves
 * as the context the static start methods launch from.
 */
package com.zebra.ichess.social;

import static com.zebra.ichess.social.SocialHost.answer;
import static com.zebra.ichess.social.SocialHost.open;
import static com.zebra.ichess.social.SocialHost.openFor;
import static com.zebra.ichess.social.SocialHost.reply;
import static com.zebra.ichess.social.SocialHost.request;
import static com.zebra.ichess.social.SocialHost.row;
import static com.zebra.ichess.social.SocialHost.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainActivity;
import com.zebra.ichess.game.DailogGameSendActivity;
import com.zebra.ichess.social.club.ClipImageActivity;
import com.zebra.ichess.social.club.SearchClubActivity;
import com.zebra.ichess.social.friend.AreaEditorActivity;
import com.zebra.ichess.social.friend.ChartActivity;
import com.zebra.ichess.social.friend.DailogImageViewActivity;
import com.zebra.ichess.social.friend.EditorActivity;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendEditorActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.social.friend.FriendSearchActivity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The friend jobs: the friend tab, finding, adding and accepting friends, chat, profile card and editor, ID card. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
	/**
	 * Logged-in uid for every test; editsTheOwnProfile opens the card of this same uid so the card
	 * takes its own-profile path.
	 */
	static final int SELF = 20001;
	Activity host;

	@Before
	public void setUp() {
		// Club 0 means no club, which friendTabShowsFriendsSetsARemarkAndDeletes relies on when it
		// clicks the club row; login also clears the FriendManager and ClubManager caches, so
		// nothing from an earlier test leaks in.
		SocialHost.login(SELF, 0, 1);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Fails with a ClassCastException if the view under id is not a TextView, and with a
	 * NullPointerException if no such view exists under parent.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The 36/101 reply: a user's nick. */
	static ByteWriter nick(int uid, String name) {
		// Body as written: sub-command 101 and the uid as varints, a varint 1, the nick and two
		// empty C strings, then a varint 0; SocialRulesTest reuses it to answer a 36/101 fetch.
		return ByteWriter.create().writeVarInt(101).writeVarInt(uid).writeVarInt(1).writeCString(name)
				.writeCString("").writeCString("").writeVarInt(0);
	}

	/**
	 * Acts on the most recently shown AlertDialog, so it must come right after the action that
	 * opens the dialog; item is a position in that dialog's list.
	 */
	static void pick(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void friendTabShowsFriendsSetsARemarkAndDeletes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Friend list reply: a short, a varint count of 2, then the two uids; the names come
		// separately in the 0x24 replies that follow.
		reply(0x09, ByteWriter.create().writeShort((short) 4).writeVarInt(2).writeVarInt(20003).writeVarInt(20004));
		reply(0x24, nick(20003, "Carl"));
		reply(0x24, nick(20004, "Dan"));
		ListView list = (ListView) main.findViewById(R.id.friend_list);
		// Header views come before the friend rows in the adapter, so friend positions are offset
		// by this count.
		int first = list.getHeaderViewsCount();
		assertEquals(first + 2, list.getAdapter().getCount());
		// The test does not fix the order of the two friends, so Carl's row is found by its title.
		View carl = "Carl".equals(text(row(list, first), R.id.title_view)) ? row(list, first) : row(list, first + 1);
		assertEquals("Carl", text(carl, R.id.title_view));

		// Item 0 of the long-click dialog leads to a screen started for a result, answered here
		// with tag set to the friend's uid and edit set to the remark.
		list.getOnItemLongClickListener().onItemLongClick(list, carl, first, 0);
		pick(0);
		answer(main, new Intent().putExtra("tag", 20003).putExtra("edit", "Uncle"));
		// The two titles are joined because the test does not fix which row holds the renamed
		// friend.
		assertTrue((text(row(list, first), R.id.title_view) + text(row(list, first + 1), R.id.title_view)).contains("Uncle"));

		list.getOnItemLongClickListener().onItemLongClick(list, carl, first, 0);
		pick(1);
		// Item 1 deletes: the app sends request 8 with the friend's uid as its first int, and
		// echoing that uid in a 0x08 reply drops one row. Sub -1 makes request() match on the
		// packet id alone without reading a sub-command.
		reply(0x08, ByteWriter.create().writeInt(request(8, -1, false).readInt()));
		assertEquals(first + 1, list.getAdapter().getCount());

		// no club yet: the club row offers to create or join one
		list.getAdapter().getView(2, null, list).performClick();
		// The club row at adapter position 2 has just been built and clicked; item 1 of the dialog
		// it opens must start SearchClubActivity.
		pick(1);
		assertEquals(SearchClubActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findsAFriendAndSendsARequest() {
		FriendSearchActivity.start(host);
		FriendSearchActivity search = open(host, FriendSearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.search_edit);
		box.setText("bob");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search action sends request 35 with an int sub-command of 100; its string is the
		// typed query followed by one space, as asserted.
		assertEquals("bob ", request(35, 100, false).readString());
		// The result echoes sub 100, then a count of 1 and uid 20002; the app then fetches that
		// user's nick with a varint-sub 36/101 request, which is answered next.
		reply(0x23, ByteWriter.create().writeInt(100).writeInt(1).writeInt(20002));
		assertEquals(20002, request(36, 101, true).readVarInt());
		reply(0x24, nick(20002, "Bob"));

		ListView list = (ListView) search.findViewById(R.id.list_view);
		// Position 0 holds another row, so the single search result is at position 1;
		// acceptsAFriendRequest likewise expects 1 + 1 rows.
		assertEquals("Bob", text(row(list, 1), R.id.title_view));
		// value_view acts as the add button: the click sends request 5 with the target uid, an int
		// the test skips and a byte 3, and the button is disabled afterwards.
		row(list, 1).findViewById(R.id.value_view).performClick();
		ByteReader apply = request(5, -1, false);
		assertEquals(20002, apply.readInt());
		apply.readInt();
		assertEquals(3, apply.readByte());
		assertFalse(row(list, 1).findViewById(R.id.value_view).isEnabled());
	}

	@Test
	public void acceptsAFriendRequest() {
		// An incoming 0x18 with the same shape as that request 5 (uid, int 0, byte 3) leaves a
		// pending request from 20005, which the search screen lists.
		reply(0x18, ByteWriter.create().writeInt(20005).writeInt(0).writeByte((byte) 3));
		FriendSearchActivity.start(host);
		FriendSearchActivity search = open(host, FriendSearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list_view);
		assertEquals(1 + 1, list.getAdapter().getCount());
		row(list, 1).findViewById(R.id.value_view).performClick();
		// Accepting sends request 7 with the uid; echoing it in a 0x07 reply makes 20005 a friend
		// and empties the recent-request list.
		reply(0x07, ByteWriter.create().writeInt(request(7, -1, false).readInt()));
		assertTrue(FriendManager.getInstance().isFriend(20005));
		assertTrue(FriendManager.getInstance().getRecentRequests().isEmpty());
	}

	@Test
	public void chatsWithAFriend() {
		// Byte 0 followed by text is a chat message, the same shape the app itself sends in
		// request 5 further down.
		reply(0x18, ByteWriter.create().writeInt(20006).writeInt(0).writeByte((byte) 0).writeCString("hello"));
		ChartActivity.start(host, 20006);
		ChartActivity chat = open(host, ChartActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		assertEquals(1, messages.getAdapter().getCount());
		EditText input = (EditText) chat.findViewById(R.id.edit_text);
		input.setText("hi there");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The IME send action sends request 5 with the peer uid, a skipped int, byte 0 and the
		// text; the message appears at once, taking the count from 1 to 2 without any reply.
		ByteReader out = request(5, -1, false);
		assertEquals(20006, out.readInt());
		out.readInt();
		assertEquals(0, out.readByte());
		assertEquals("hi there", out.readString());
		assertEquals(2, messages.getAdapter().getCount());
	}

	@Test
	public void invitesOrWatchesFromTheChat() {
		ChartActivity.start(host, 20008);
		ChartActivity chat = open(host, ChartActivity.class);
		Button action = (Button) chat.findViewById(R.id.btn_action);
		assertFalse(action.isEnabled());
		// The button stays disabled until a 0x15 reply with sub 5 reports the peer's state; with
		// value 1 a click starts DailogGameSendActivity.
		reply(0x15, ByteWriter.create().writeVarInt(5).writeVarInt(20008).writeVarInt(1));
		action.performClick();
		assertEquals(DailogGameSendActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		// With value 2 the label changes, and a click sends 38 with sub 0, the peer uid and an int
		// 2.
		reply(0x15, ByteWriter.create().writeVarInt(5).writeVarInt(20008).writeVarInt(2));
		assertEquals("观看好友下棋", action.getText().toString());
		// Drains the intents queued so far, so the following request() sees only what the click
		// sends.
		sent();
		action.performClick();
		ByteReader watch = request(38, 0, true);
		assertEquals(20008, watch.readVarInt());
		assertEquals(2, watch.readInt());
	}

	@Test
	public void showsAProfileCard() {
		FriendActivity.start(host, 20007);
		FriendActivity card = open(host, FriendActivity.class);
		// Opening the card queues the 36/102 and 36/103 fetches together; each sent() call empties
		// the queue, so both are looked up in this one list.
		java.util.List<Intent> out = sent();
		assertNotNull(request(out, 36, 102, true));
		assertNotNull(request(out, 36, 103, true));
		reply(0x24, nick(20007, "Dora"));
		// Of this 102 body the test checks only the 30 and the 131, which end up as the age line
		// and the region line asserted below.
		reply(0x24, ByteWriter.create().writeVarInt(102).writeVarInt(20007).writeVarInt(0).writeVarInt(30).writeVarInt(0)
				.writeVarInt(131).writeCString("gg").writeVarInt(0).writeVarInt(0));
		// The 103 body carries 1650, then nine varints 1 to 9, then 1, 3 and -20; the asserts
		// check only the rating 1650 and a win count that ends in 1.
		ByteWriter rating = ByteWriter.create().writeVarInt(103).writeVarInt(20007).writeVarInt(1650);
		for (int i = 0; i < 9; i++) rating.writeVarInt(i + 1);
		reply(0x24, rating.writeVarInt(1).writeVarInt(3).writeVarInt(-20));
		View root = card.getWindow().getDecorView();
		assertEquals("Dora", text(root, R.id.name));
		assertEquals("30 岁", text(root, R.id.age));
		assertEquals("中国 北京", text(root, R.id.region));
		assertTrue(text(root, R.id.level).endsWith("[ 1650 ]"));
		assertTrue(text(root, R.id.win_count).endsWith(" 1"));
		// a remark stays shown when the friend's data comes again
		FriendManager.getInstance().getFriend(20007).setAlias("Dee");
		reply(0x24, nick(20007, "Dora"));
		assertEquals("Dee", text(root, R.id.name));
		// The avatar click must start DailogImageViewActivity, which open() checks by class.
		card.findViewById(R.id.avatar).performClick();
		open(card, DailogImageViewActivity.class);
	}

	@Test
	public void editsTheOwnProfile() {
		FriendActivity.start(host, SELF);
		FriendActivity card = open(host, FriendActivity.class);
		// The card belongs to SELF, so its icon leads to the profile editor.
		card.findViewById(R.id.icon).performClick();
		FriendEditorActivity editor = open(card, FriendEditorActivity.class);
		// Discards the editor's opening requests, so request(36, 0x68) later sees only the save.
		sent();
		Intent[] asked = new Intent[1];
		editor.findViewById(R.id.area_row).performClick();
		// asked[0] keeps the intent so its result can be handed back by hand in receiveResult
		// below.
		AreaEditorActivity area = openFor(editor, AreaEditorActivity.class, asked);
		ListView provinces = (ListView) area.findViewById(R.id.listview);
		// The province is chosen by item text, not by position; clicking it finishes the area
		// screen with a result code and no data.
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			if ("北京".equals(provinces.getAdapter().getItem(i))) provinces.performItemClick(null, i, i);
		}
		assertTrue(area.isFinishing());
		shadowOf(editor).receiveResult(asked[0], shadowOf(area).getResultCode(), null);
		SocialHost.idle();
		assertEquals("中国 北京", text(editor.getWindow().getDecorView(), R.id.region));
		// The save goes out as 36/0x68. After a string and two varints comes 131, the same value
		// whose 0x24 reply showsAProfileCard displays as this region.
		ByteReader profile = request(36, 0x68, true);
		profile.readString();
		profile.readVarInt();
		profile.readVarInt();
		assertEquals(131, profile.readVarInt());
	}

	@Test
	public void namesAndRenamesForGold() {
		reply(0x23, ByteWriter.create().writeInt(200).writeInt(80));
		FriendEditorActivity.start(host);
		FriendEditorActivity editor = open(host, FriendEditorActivity.class);
		// the first name (the uid stands as the nick) is free
		editor.findViewById(R.id.name_row).performClick();
		// While the nick is still the uid, the name row goes straight to the form; confirm sends
		// 36/0x4a with the name, and reply 74 with the name and 0 closes the form and updates the
		// editor.
		EditorActivity form = openFor(editor, EditorActivity.class, new Intent[1]);
		((EditText) form.findViewById(R.id.edit_text)).setText("Alice");
		form.findViewById(R.id.btn_confirm).performClick();
		assertEquals("Alice", request(36, 0x4a, true).readString());
		reply(0x24, ByteWriter.create().writeVarInt(74).writeCString("Alice").writeVarInt(0));
		assertTrue(form.isFinishing());
		assertEquals("Alice", text(editor.getWindow().getDecorView(), R.id.name));

		// later ones cost 50 gold: order number, name check, confirmation
		editor.findViewById(R.id.name_row).performClick();
		// A second rename first sends 36/70; the 70 reply carries the varlong 4242, which later
		// goes into the confirmation.
		assertNotNull(request(36, 70, true));
		reply(0x24, ByteWriter.create().writeVarInt(70).writeVarLong(4242L));
		// The new name goes through the same 36/0x4a check. The empty answer then confirms, and
		// 36/0x49 carries 4242 and the name; reply 73 with 4242 and 0 applies it.
		answer(editor, new Intent().putExtra("edit", "Alicia"));
		assertEquals("Alicia", request(36, 0x4a, true).readString());
		reply(0x24, ByteWriter.create().writeVarInt(74).writeCString("Alicia").writeVarInt(0));
		answer(editor, new Intent());
		ByteReader confirm = request(36, 0x49, true);
		assertEquals(4242L, confirm.readVarLong());
		assertEquals("Alicia", confirm.readString());
		reply(0x24, ByteWriter.create().writeVarInt(73).writeVarLong(4242L).writeVarInt(0));
		assertEquals("Alicia", text(editor.getWindow().getDecorView(), R.id.name));
	}

	@Test
	public void clipsAndUploadsTheAvatar() throws Exception {
		FriendEditorActivity.start(host);
		FriendEditorActivity editor = open(host, FriendEditorActivity.class);
		editor.findViewById(R.id.avatar_row).performClick();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 300x200 PNG is served through the shadow content resolver at the URI that is returned
		// as the picker's result data.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] photo = png.toByteArray();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(editor.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo));
		answer(editor, new Intent().setData(uri));
		// Once the picker result is answered, the editor starts ClipImageActivity for a result.
		ClipImageActivity clip = openFor(editor, ClipImageActivity.class, new Intent[1]);
		clip.findViewById(R.id.confirm).performClick();
		// The clip result is not ready right after the click, so the loop runs the looper up to
		// 100 times 20 ms apart, about 2 s in total, until the activity finishes.
		for (int i = 0; i < 100 && !clip.isFinishing(); i++) {
			Thread.sleep(20);
			SocialHost.idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
	}

	@Test
	public void showsTheIdCard() {
		FriendEditorActivity.start(host);
		FriendEditorActivity editor = open(host, FriendEditorActivity.class);
		editor.findViewById(R.id.card_row).performClick();
		// Drops earlier requests; the card's own 36/3 fetch is sent while open() sets it up and is
		// read next.
		sent();
		CardActivity card = open(editor, CardActivity.class);
		assertNotNull(request(36, 3, true));
		// Reply 3 starts with state 1, followed by the strings shown in the form and the club
		// name; the asserts map the name, phone, club and qualification text.
		reply(0x24, ByteWriter.create().writeVarInt(3).writeVarInt(1).writeCString("Li Lei").writeCString("13800138000")
				.writeCString("110101").writeVarInt(2).writeCString("under review").writeCString("Rooks"));
		View root = card.getWindow().getDecorView();
		assertEquals("Li Lei", text(root, R.id.name_edittext));
		assertEquals("13800138000", text(root, R.id.phone_edittext));
		assertEquals("Rooks", text(root, R.id.club_edittext));
		assertEquals("under review", text(root, R.id.qualification_textview));
		// state 1: under review, the form is locked
		assertFalse(card.findViewById(R.id.submit_button).isEnabled());
	}
}
