/*
 * Tests the club screens against SocialHost's scripted server. login signs in with a uid, a club
 * id (0 when the user has none) and a role, and returns a bare host activity. Requests are read
 * with request(op, sub, …), and club answers arrive on 0x23 with a leading int sub-code, or on
 * their own reply ops. The tests cover searching and applying to join, creating, editing,
 * certifying and dissolving a club, a member editing their own remark, and the owner's member
 * actions and join approvals. ClubManager's current club is checked after joins, creations and
 * dissolution.
 */
package com.zebra.ichess.social;

import static com.zebra.ichess.social.SocialHost.answer;
import static com.zebra.ichess.social.SocialHost.open;
import static com.zebra.ichess.social.SocialHost.reply;
import static com.zebra.ichess.social.SocialHost.request;
import static com.zebra.ichess.social.SocialHost.row;
import static com.zebra.ichess.social.SocialHost.sent;
import static com.zebra.ichess.social.FriendJobsTest.pick;
import static com.zebra.ichess.social.FriendJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.club.AuthActivity;
import com.zebra.ichess.social.club.ClubActivity;
import com.zebra.ichess.social.club.ClubEditActivity;
import com.zebra.ichess.social.club.ClubMainActivity;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.club.SearchClubActivity;
import com.zebra.ichess.social.club.member.AddMemberActivity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The club jobs: find and join a club, create, edit, certify and dissolve one, its members and join requests. */
@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest {

	static Activity login(int uid, int club, int role) {
		SocialHost.login(uid, club, role);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void findsAClubAndAppliesToJoin() {
		// Club 0 means the user belongs to no club yet.
		Activity host = login(30001, 0, 0);
		SearchClubActivity.start(host);
		SearchClubActivity search = open(host, SearchClubActivity.class);
		EditText box = (EditText) search.findViewById(R.id.input);
		box.setText("Knights");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search term goes out padded with one space on each side, so "Knights" becomes "
		// Knights ".
		assertEquals(" Knights ", request(35, 11, false).readString());
		// The search answer (sub 11) lists one club id, 601, and the screen then asks for its info
		// (sub 20).
		reply(0x23, ByteWriter.create().writeInt(11).writeInt(1).writeInt(601));
		assertEquals(601, request(35, 20, false).readInt());
		reply(0x23, SocialHost.clubInfo(601, "Knights"));
		ListView list = (ListView) search.findViewById(R.id.list);
		assertEquals("Knights", text(row(list, 0), R.id.name));

		list.performItemClick(row(list, 0), 0, 0);
		ClubActivity page = open(search, ClubActivity.class);
		assertEquals("Knights", text(page.getWindow().getDecorView(), R.id.edit_name));
		Button join = (Button) page.findViewById(R.id.btn_submit);
		join.performClick();
		sent();
		// Answers the join dialog with the message "Ann", which goes out as the application text.
		answer(page, new Intent().putExtra("tag", 0).putExtra("edit", "Ann"));
		ByteReader apply = request(80, -1, false);
		assertEquals(601, apply.readInt());
		assertEquals("Ann", apply.readString());
		// While the application is pending, the join button shows the under-review label.
		assertEquals("加入审核中", join.getText().toString());

		// approved: the club becomes this user's, and its members are asked for
		reply(0x53, ByteWriter.create().writeInt(601));
		assertEquals(601, ClubManager.getInstance().getCurrentClub().getId());
		// Becoming a member makes the screen ask for the club's members (sub 14).
		assertEquals(601, request(35, 14, false).readInt());
	}

	@Test
	public void createsAClub() {
		Activity host = login(30002, 0, 0);
		ClubEditActivity.launch(host);
		ClubEditActivity edit = open(host, ClubEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_name)).setText("Rooks");
		((EditText) edit.findViewById(R.id.edit_intro)).setText("We play every Sunday");
		sent();
		edit.findViewById(R.id.btn_submit).performClick();
		// The create request (sub 10) carries the name and then the intro.
		ByteReader create = request(35, 10, false);
		assertEquals("Rooks", create.readString());
		assertEquals("We play every Sunday", create.readString());
		// The answer with the new id 602 closes the editor and makes 602 the current club.
		reply(0x23, ByteWriter.create().writeInt(10).writeInt(602));
		assertTrue(edit.isFinishing());
		assertEquals(602, ClubManager.getInstance().getCurrentClub().getId());
	}

	@Test
	public void ownerEditsCertifiesAndDissolvesTheClub() {
		Activity host = login(30003, 603, 3);
		ClubActivity.start(host, 603);
		ClubActivity page = open(host, ClubActivity.class);
		page.findViewById(R.id.title_right).performClick();
		// The third menu choice on the club page opens the editor for the owner.
		answer(page, new Intent().putExtra("id", R.id.option2));
		ClubEditActivity edit = open(page, ClubEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_name)).setText("Queens");
		((EditText) edit.findViewById(R.id.edit_intro)).setText("Renamed this spring");
		sent();
		edit.findViewById(R.id.btn_submit).performClick();
		// The edit request (sub 12) carries the club id, then the name, then the intro.
		ByteReader change = request(35, 12, false);
		assertEquals(603, change.readInt());
		assertEquals("Queens", change.readString());
		assertEquals("Renamed this spring", change.readString());
		reply(0x23, ByteWriter.create().writeInt(12).writeInt(603).writeShort((short) 0).writeShort((short) 2));
		assertTrue(edit.isFinishing());
		// The confirmed rename is shown on the club page, which stays open under the editor.
		assertEquals("Queens", text(page.getWindow().getDecorView(), R.id.edit_name));

		page.findViewById(R.id.title_right).performClick();
		// For the owner, option 1 opens certification; for the member below, the same choice opens
		// the remark editor.
		answer(page, new Intent().putExtra("id", R.id.option1));
		AuthActivity auth = open(page, AuthActivity.class);
		for (int field : new int[] {R.id.edit_teacher, R.id.edit_size, R.id.edit_phone, R.id.edit_address, R.id.edit_remark}) {
			((EditText) auth.findViewById(field)).setText("x");
		}
		auth.findViewById(R.id.btn_submit).performClick();
		ByteReader certify = request(0xDE, -1, false);
		assertEquals(603, certify.readInt());
		// The certification text begins with the club's current name, Queens after the rename
		// above.
		assertTrue(certify.readString().startsWith("正式名称:Queens\n"));
		// An empty 0xDE answer is enough to close the screen.
		reply(0xDE, ByteWriter.create());
		assertTrue(auth.isFinishing());

		page.findViewById(R.id.title_right).performClick();
		answer(page, new Intent().putExtra("id", R.id.option0));
		// The second empty answer confirms the dissolve dialog.
		answer(page, new Intent());
		// Dissolving sends message 81 with the club id and the owner's own uid, the same request
		// used below to remove a member.
		ByteReader leave = request(81, -1, false);
		assertEquals(603, leave.readInt());
		assertEquals(30003, leave.readInt());
		reply(0x54, ByteWriter.create().writeInt(603));
		assertTrue(page.isFinishing());
		// After the 0x54 answer the current club is a placeholder, not club 603.
		assertTrue(ClubManager.getInstance().getCurrentClub().isPlaceholder());
	}

	/** A member's remark editor (club page menu) starts from the member remark, not the login key. */
	@Test
	public void memberEditsTheOwnRemark() {
		Activity host = login(30007, 605, 1);
		// The remark answer (sub 16) is keyed by the club id in the high word and the uid in the
		// low word: 605 << 32 | 30007.
		reply(0x23, ByteWriter.create().writeInt(16).writeLong((long) 605 << 32 | 30007).writeShort((short) 1).writeCString("Ann"));
		ClubActivity.start(host, 605);
		ClubActivity page = open(host, ClubActivity.class);
		page.findViewById(R.id.title_right).performClick();
		answer(page, new Intent().putExtra("id", R.id.option1));
		assertEquals("Ann", shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("hint"));
	}

	@Test
	public void ownerManagesMembersAndJoinRequests() {
		login(30004, 604, 3);
		// Three members are listed: 30004 with role 3, 30005 with role 1 and 30006 with role 0.
		// The member list shows only the first two, and 30006 shows up in the join-request screen.
		reply(0x23, ByteWriter.create().writeInt(14).writeInt(604).writeShort((short) 5).writeVarInt(3)
				.writeVarInt(30004).writeVarInt(3).writeVarInt(30005).writeVarInt(1).writeVarInt(30006).writeVarInt(0));
		ClubMainActivity main = Robolectric.buildActivity(ClubMainActivity.class).setup().get();
		sent();
		ListView members = SocialHost.tabList(main, 2, R.id.listview);
		// the join-request header, the owner and the member
		assertEquals(1 + 2, members.getAdapter().getCount());

		// Position 2 is member 30005, and the third menu choice sends a role change (82) with a
		// byte of 2.
		members.getOnItemLongClickListener().onItemLongClick(members, null, 2, 2);
		pick(2);
		ByteReader role = request(82, -1, false);
		assertEquals(604, role.readInt());
		assertEquals(30005, role.readInt());
		assertEquals(2, role.readByte());
		reply(0x52, ByteWriter.create().writeInt(604).writeInt(30005).writeByte((byte) 2));
		// After the 0x52 answer the member's name gains the "[管理员]" suffix.
		assertTrue(text(row(members, 2), R.id.listitem_name).endsWith("[管理员]"));

		members.getOnItemLongClickListener().onItemLongClick(members, null, 2, 2);
		pick(1);
		// The remark dialog answers with the member uid as tag and "Coach" as the text.
		answer(main, new Intent().putExtra("tag", 30005).putExtra("edit", "Coach"));
		ByteReader remark = request(35, 15, false);
		// The remark request (sub 15) uses the same key form as above: 604 << 32 | 30005.
		assertEquals((long) 604 << 32 | 30005, remark.readLong());
		assertEquals("Coach", remark.readString());

		members.getOnItemLongClickListener().onItemLongClick(members, null, 2, 2);
		pick(0);
		ByteReader kick = request(81, -1, false);
		kick.readInt();
		assertEquals(30005, kick.readInt());
		reply(0x51, ByteWriter.create().writeInt(604).writeInt(30005));
		// After the 0x51 answer only the header and the owner remain.
		assertEquals(1 + 1, members.getAdapter().getCount());

		// Tapping the header row opens the join-request screen.
		members.performItemClick(null, 0, 0);
		AddMemberActivity requests = open(main, AddMemberActivity.class);
		ListView asked = (ListView) requests.findViewById(R.id.listView);
		assertEquals(1, asked.getAdapter().getCount());
		row(asked, 0).findViewById(R.id.listitem_add_and_delete).performClick();
		ByteReader approve = request(82, -1, false);
		approve.readInt();
		assertEquals(30006, approve.readInt());
		// Approving sends the same role-change message (82) with a byte of 1 for user 30006.
		assertEquals(1, approve.readByte());
		reply(0x52, ByteWriter.create().writeInt(604).writeInt(30006).writeByte((byte) 1));
		// After the 0x52 answer the row's button shows the added label.
		assertEquals("已添加", text(row(asked, 0), R.id.listitem_add_and_delete));
	}
}
