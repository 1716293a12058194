/*
 * Drives the club BBS screens against SocialHost's scripted server. Each step reads the request a
 * screen sent with request(op, …), checking its fields in wire order, then feeds the server's
 * answer with reply(op, ByteWriter…). The first test covers the topic list: loading a page of
 * topic ids, fetching each topic, pinning, deleting and posting through the editor. The second
 * opens one topic, loads its body and its replies, posts a quoting reply and deletes a reply.
 * Posting and replying both go through submit, which first gets an order number (0xC1) that the
 * following request must carry.
 */
package com.zebra.ichess.social;

import static com.zebra.ichess.social.FriendJobsTest.pick;
import static com.zebra.ichess.social.FriendJobsTest.text;
import static com.zebra.ichess.social.SocialHost.answer;
import static com.zebra.ichess.social.SocialHost.open;
import static com.zebra.ichess.social.SocialHost.reply;
import static com.zebra.ichess.social.SocialHost.request;
import static com.zebra.ichess.social.SocialHost.row;
import static com.zebra.ichess.social.SocialHost.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.club.ClubMainActivity;
import com.zebra.ichess.social.club.bbs.BBSActivity;
import com.zebra.ichess.social.club.bbs.BBSEditorActivity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The club BBS jobs: the topic list (post, pin, delete), a topic with its replies (reply, delete). */
@RunWith(RobolectricTestRunner.class)
public class BbsJobsTest {
	/**
	 * The club id given at login, which the topic-list requests and replies must echo.
	 */
	static final int CLUB = 801;
	/**
	 * The current time in Unix seconds, used as the timestamp of every scripted topic and reply.
	 */
	int now = (int) (System.currentTimeMillis() / 1000);

	/**
	 * Logs user 50001 into CLUB before building the club home, so the screens send requests for
	 * that club.
	 */
	ClubMainActivity clubHome() {
		SocialHost.login(50001, CLUB, 3);
		return Robolectric.buildActivity(ClubMainActivity.class).setup().get();
	}

	static String title(ListView list, int position) {
		return text(row(list, position), R.id.text_title);
	}

	/** Fills an editor and submits it: the order number is asked for (0xC1) and given, then the text goes out. */
	static void submit(BBSEditorActivity editor, String title, String body) {
		// A null title leaves the title field untouched, as for a reply, which carries no title in
		// its request.
		if (title != null) ((EditText) editor.findViewById(R.id.title_input)).setText(title);
		((EditText) editor.findViewById(R.id.content_input)).setText(body);
		// Clears what was sent so far, so the 0xC1 request read next is the one the submit sent.
		sent();
		editor.findViewById(R.id.submit_button).performClick();
		request(0xC1, -1, false);
		// The 77 returned here is the order number that reappears as the first field of a new
		// topic (0x70) and the second field of a reply (0x75).
		reply(0xC1, ByteWriter.create().writeInt(0).writeInt(77));
	}

	@Test
	public void listsPostsPinsAndDeletesTopics() {
		ClubMainActivity main = clubHome();
		ListView topics = SocialHost.tabList(main, 0, R.id.listview);
		// Opening the tab asks for the first page, with the club id followed by 0.
		ByteReader page = request(0x72, -1, false);
		assertEquals(CLUB, page.readInt());
		assertEquals(0, page.readInt());
		// Lists two topic ids, 5 and 6, each followed by two more varints; the list then asks for
		// each topic's summary (0x73).
		reply(0x72, ByteWriter.create().writeInt(CLUB).writeShort((short) 0).writeVarInt(2)
				.writeVarInt(5).writeVarInt(0).writeVarInt(0).writeVarInt(6).writeVarInt(2).writeVarInt(0));
		// Each 0x73 answer carries the topic id, the author uid, the time and the title.
		assertEquals(5, request(0x73, -1, false).readInt());
		reply(0x73, ByteWriter.create().writeInt(5).writeInt(50002).writeInt(now).writeCString("Openings talk"));
		reply(0x73, ByteWriter.create().writeInt(6).writeInt(50001).writeInt(now).writeCString("Club rules"));
		// newest first, under the header row
		assertEquals("Club rules", title(topics, 1));
		assertEquals("Openings talk", title(topics, 2));

		// pin the older topic
		topics.getOnItemLongClickListener().onItemLongClick(topics, null, 2, 2);
		pick(1);
		ByteReader pin = request(0x80, -1, false);
		assertEquals(5, pin.readInt());
		assertEquals(1, pin.readByte());
		reply(0x80, ByteWriter.create().writeInt(5).writeInt(1));
		// Once confirmed, the pinned topic moves above the newer one and gains the "[置顶] " prefix.
		assertEquals("[置顶] Openings talk", title(topics, 1));

		// delete the other one
		topics.getOnItemLongClickListener().onItemLongClick(topics, null, 2, 2);
		pick(0);
		assertEquals(6, request(0x71, -1, false).readInt());
		reply(0x71, ByteWriter.create().writeInt(6).writeByte((byte) 0));
		// What is left is the header row plus the pinned topic.
		assertEquals(1 + 1, topics.getAdapter().getCount());

		// post a new topic from the club menu
		main.findViewById(R.id.title_right).performClick();
		answer(main, new Intent().putExtra("id", R.id.option1));
		BBSEditorActivity editor = open(main, BBSEditorActivity.class);
		submit(editor, "Endgame study", "Lucena position, white to move");
		// The new topic request starts with the order number 77 from submit, then the club id and
		// the title.
		ByteReader post = request(0x70, -1, false);
		assertEquals(77, post.readInt());
		assertEquals(CLUB, post.readInt());
		assertEquals("Endgame study", post.readString());
		// A reply of zeros closes the editor and makes the list load its first page again.
		reply(0x70, ByteWriter.create().writeInt(0).writeInt(0));
		assertTrue(editor.isFinishing());
		// the list asks for its first page again
		assertEquals(CLUB, request(0x72, -1, false).readInt());
	}

	@Test
	public void readsATopicRepliesAndDeletesAReply() {
		ClubMainActivity main = clubHome();
		// Drops the requests the club home sent at start, so only the topic's own requests are
		// read below.
		SocialHost.drain();
		reply(0x73, ByteWriter.create().writeInt(9).writeInt(50002).writeInt(now).writeCString("Tactics"));
		// Topic 9's summary is delivered before the topic is opened.
		BBSActivity.start(main, 9);
		BBSActivity topic = open(main, BBSActivity.class);
		List<Intent> out = sent();
		assertEquals(9, SocialHost.request(out, 0x74, -1, false).readInt());
		// Replies are keyed by a long with the topic id in the high 32 bits: 9 << 32 is
		// 38654705664, with 0 in the low word.
		assertEquals((long) 9 << 32, SocialHost.request(out, 0x77, -1, false).readLong());
		// the author's card is asked for and not answered
		SocialHost.drain();
		reply(0x74, ByteWriter.create().writeInt(9).writeCString("Find the mate in two"));
		assertEquals("Find the mate in two", text(topic.getWindow().getDecorView(), R.id.blogContent));

		// The reply page names one reply, so the topic asks for its detail (0x78) under that key.
		reply(0x77, ByteWriter.create().writeLong((long) 9 << 32).writeShort((short) 1).writeShort((short) 1).writeVarInt(0));
		long first = (long) 9 << 32;
		assertEquals(first, request(0x78, -1, false).readLong());
		// The reply detail carries the key, the author uid 50003, a -1 field, the time and the
		// text.
		reply(0x78, ByteWriter.create().writeLong(first).writeInt(50003).writeInt(-1).writeInt(now).writeCString("Qh7+ first"));
		ListView replies = (ListView) topic.findViewById(R.id.listview);
		View row = row(replies, 1);
		assertEquals("Qh7+ first", text(row, R.id.content));
		// Reply row 1 is labelled as floor 1.
		assertEquals("第1楼", text(row, R.id.floorLabel));

		// reply, quoting the first reply
		replies.performItemClick(row, 1, 1);
		BBSEditorActivity editor = open(topic, BBSEditorActivity.class);
		submit(editor, null, "Then Qg8 mate");
		ByteReader answer = request(0x75, -1, false);
		assertEquals(9, answer.readInt());
		assertEquals(77, answer.readInt());
		// The request carries the topic id, the order number 77 from submit and a 0 field, then
		// the text.
		assertEquals(0, answer.readInt());
		assertEquals("Then Qg8 mate", answer.readString());
		reply(0x75, ByteWriter.create().writeInt(9).writeInt(0));
		assertTrue(editor.isFinishing());
		// the topic asks for its replies again
		request(0x77, -1, false).readLong();

		// Long-pressing the same row and taking the first choice deletes that reply by its long
		// key.
		replies.getOnItemLongClickListener().onItemLongClick(replies, row, 1, 1);
		pick(0);
		assertEquals(first, request(0x76, -1, false).readLong());
		reply(0x76, ByteWriter.create().writeLong(first).writeByte((byte) 0));
		// One row remains after the delete, with no reply rows left.
		assertEquals(1, replies.getAdapter().getCount());
	}
}
