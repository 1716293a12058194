package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer): clubs and their members (cmd 35 subs 10-22,
 * cmds 80-82, 0xDE, pushes 0x50-0x54); club events (ClubEventBoard) and the club BBS (ClubBbs) are
 * answered by their own classes.
 */
class ClubArea extends Area {
	/** One club: what its owner set, its version tags (never 0) and its members {uid, role}. */
	static class Club {
		final int id;
		final int creator;
		String name;
		String intro;
		int city;
		/** Bit 0: certified. */
		int flags;
		int tag = 1;
		int tag2 = 1;
		int memberTag = 1;
		String certification = "";
		final List<int[]> members = new ArrayList<int[]>();

		Club(int id, int creator) {
			this.id = id;
			this.creator = creator;
		}
	}

	final Map<Integer, Club> clubs = new HashMap<Integer, Club>();
	/** The club of each uid (also while its application waits). */
	final Map<Integer, Integer> clubOf = new HashMap<Integer, Integer>();
	/** Member remarks by cid << 32 | uid, and their tags. */
	final Map<Long, String> remarks = new HashMap<Long, String>();
	final Map<Long, Integer> remarkTags = new HashMap<Long, Integer>();
	private int lastClub = 1000;

	final ClubEventBoard events = new ClubEventBoard(this);
	final ClubBbs bbs = new ClubBbs(this);

	ClubArea(GameServer server) {
		super(server);
	}

	/** The club of a user (also while its application waits) and its role there: {0, 0} for none. */
	int[] clubAndRole(int uid) {
		Integer club = clubOf.get(uid);
		if (club == null) {
			return new int[] {0, 0};
		}
		for (int[] m : members(club)) {
			if (m[0] == uid) {
				return new int[] {club, m[1]};
			}
		}
		return new int[] {club, 0};
	}

	/** The members of a club: {uid, role} each. */
	List<int[]> members(int club) {
		Club c = clubs.get(club);
		return c == null ? new ArrayList<int[]>() : c.members;
	}

	/** The role of a user in a club (0 applicant, 1 member, 2 admin, 3 owner), -1 when not in it. */
	int roleIn(int uid, int cid) {
		int[] cr = clubAndRole(uid);
		return cr[0] == cid && cid != 0 ? cr[1] : -1;
	}

	/** Sends a packet to every online member of a club but one uid. */
	void toMembers(int cid, int type, byte[] body, int except) throws IOException {
		for (int[] m : new ArrayList<int[]>(members(cid))) {
			if (m[0] != except) {
				server.sendTo(m[0], type, body);
			}
		}
	}

	/** Takes a user out of its club; the remaining online members hear 0x51 [cid, uid]. */
	private void remove(int cid, int uid) throws IOException {
		Club club = clubs.get(cid);
		clubOf.remove(uid);
		if (club == null) {
			return;
		}
		for (int i = club.members.size() - 1; i >= 0; i--) {
			if (club.members.get(i)[0] == uid) {
				club.members.remove(i);
			}
		}
		club.memberTag++;
		toMembers(cid, 0x51, ByteWriter.create().writeInt(cid).writeInt(uid).toByteArray(), 0);
	}

	private static long key(int cid, int uid) {
		return (long) cid << 32 | uid;
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		switch (type) {
		case 0x23:
			return clubCommand(session, in);
		case 0x50: { // apply to join: [i32 cid][cs remark]; the members hear 0x50 [cid, uid]
			int cid = in.readInt();
			if (cid == 0) {
				return false; // [i32 0][cs json] applies to host an event (EventArea)
			}
			String remark = in.readString();
			Club club = clubs.get(cid);
			int[] now = clubAndRole(session.uid);
			if (club == null || now[1] > 0) {
				return true;
			}
			if (now[0] != 0) {
				remove(now[0], session.uid);
			}
			club.members.add(new int[] {session.uid, 0});
			club.memberTag++;
			clubOf.put(session.uid, cid);
			setRemark(cid, session.uid, remark);
			toMembers(cid, 0x50, ByteWriter.create().writeInt(cid).writeInt(session.uid).toByteArray(), session.uid);
			return true;
		}
		case 0x51: { // leave, dissolve, kick or reject: [i32 cid][i32 uid]
			int cid = in.readInt();
			int uid = in.readInt();
			int mine = roleIn(session.uid, cid);
			int theirs = roleIn(uid, cid);
			byte[] left = ByteWriter.create().writeInt(cid).toByteArray();
			if (uid == session.uid && mine == 3) { // the owner dissolves the club
				for (int[] m : clubs.remove(cid).members) {
					clubOf.remove(m[0]);
					server.sendTo(m[0], 0x54, left);
				}
			} else if (theirs >= 0 && (uid == session.uid || mine >= 2 && mine > theirs)) {
				remove(cid, uid);
				server.sendTo(uid, 0x54, left);
			}
			return true;
		}
		case 0x52: { // a role: [i32 cid][i32 uid][u8 role] -> 0x52 to the members, 0x53 [cid] to an approved applicant
			int cid = in.readInt();
			int uid = in.readInt();
			int role = in.readByte();
			int mine = roleIn(session.uid, cid);
			int theirs = roleIn(uid, cid);
			if (theirs < 0 || role < 1 || mine < 2 || mine <= theirs || mine <= role) {
				return true;
			}
			for (int[] m : members(cid)) {
				if (m[0] == uid) {
					m[1] = role;
				}
			}
			clubs.get(cid).memberTag++;
			toMembers(cid, 0x52, ByteWriter.create().writeInt(cid).writeInt(uid).writeByte((byte) role).toByteArray(), 0);
			if (theirs == 0) {
				server.sendTo(uid, 0x53, ByteWriter.create().writeInt(cid).toByteArray());
			}
			return true;
		}
		case 0xde: { // certification: [i32 cid][cs text] -> 0xDE (empty)
			Club club = clubs.get(in.readInt());
			String text = in.readString();
			if (club != null && roleIn(session.uid, club.id) == 3) {
				club.certification = text;
				session.send(0xde, new byte[0]);
			}
			return true;
		}
		default:
			return events.handle(session, type, in) || bbs.handle(session, type, in);
		}
	}

	/** Stores a member remark and bumps its tag. */
	private int setRemark(int cid, int uid, String remark) {
		long key = key(cid, uid);
		Integer tag = remarkTags.get(key);
		remarks.put(key, remark);
		remarkTags.put(key, tag == null ? 1 : tag + 1);
		return remarkTags.get(key);
	}

	/** cmd 35 (0x23 [i32 sub, ...]): the club subs; the others belong to other areas. */
	private boolean clubCommand(GameServer.Session session, ByteReader in) throws IOException {
		int sub = in.readInt();
		switch (sub) {
		case 10: { // create: [cs name][cs intro][i32 city] -> [i32 10][i32 cid], -1 refused
			String name = in.readString().trim();
			String intro = in.readString();
			int city = in.readInt();
			int[] now = clubAndRole(session.uid);
			if (name.isEmpty() || now[1] > 0) {
				session.send(0x23, ByteWriter.create().writeInt(10).writeInt(-1).toByteArray());
				return true;
			}
			if (now[0] != 0) {
				remove(now[0], session.uid);
			}
			Club club = new Club(++lastClub, session.uid);
			club.name = name;
			club.intro = intro;
			club.city = city;
			club.members.add(new int[] {session.uid, 3});
			clubs.put(club.id, club);
			clubOf.put(session.uid, club.id);
			session.send(0x23, ByteWriter.create().writeInt(10).writeInt(club.id).toByteArray());
			return true;
		}
		case 11: { // search: [cs " keyword "] -> [i32 11][i32 n][n x i32 cid], by id or name
			String keyword = in.readString().trim();
			List<Integer> found = new ArrayList<Integer>();
			for (Club club : clubs.values()) {
				if (keyword.equals(Integer.toString(club.id)) || club.name.contains(keyword)) {
					found.add(club.id);
				}
			}
			ByteWriter w = ByteWriter.create().writeInt(11).writeInt(found.size());
			for (int cid : found) {
				w.writeInt(cid);
			}
			session.send(0x23, w.toByteArray());
			return true;
		}
		case 12: { // edit: [i32 cid][cs name][cs intro][i32 city] -> [i32 12][i32 cid][i16 result][i16 tag]
			Club club = clubs.get(in.readInt());
			String name = in.readString().trim();
			String intro = in.readString();
			int city = in.readInt();
			ByteWriter w = ByteWriter.create().writeInt(12).writeInt(club == null ? 0 : club.id);
			if (club == null || name.isEmpty() || roleIn(session.uid, club.id) != 3) {
				session.send(0x23, w.writeShort((short) -1).writeShort((short) 0).toByteArray());
				return true;
			}
			club.name = name;
			club.intro = intro;
			club.city = city;
			club.tag = club.tag2 = Math.max(club.tag, club.tag2) + 1;
			session.send(0x23, w.writeShort((short) 0).writeShort((short) club.tag).toByteArray());
			return true;
		}
		case 14: { // members: [i32 cid][i16 tag] -> [i32 14][i32 cid][i16 tag][vi n][n x (vi uid, vi role)]
			int cid = in.readInt();
			Club club = clubs.get(cid);
			List<int[]> members = members(cid);
			ByteWriter w = ByteWriter.create().writeInt(14).writeInt(cid)
					.writeShort((short) (club == null ? 1 : club.memberTag)).writeVarInt(members.size());
			for (int[] m : members) {
				w.writeVarInt(m[0]).writeVarInt(m[1]);
			}
			session.send(0x23, w.toByteArray());
			return true;
		}
		case 15: { // a member remark: [i64 cid<<32|uid][cs remark] -> [i32 15][i64 key][i16 result][i16 tag]
			long key = in.readLong();
			String remark = in.readString();
			int cid = (int) (key >>> 32);
			int uid = (int) key;
			int mine = roleIn(session.uid, cid);
			ByteWriter w = ByteWriter.create().writeInt(15).writeLong(key);
			if (roleIn(uid, cid) < 0 || uid != session.uid && mine < 2) {
				session.send(0x23, w.writeShort((short) -1).writeShort((short) 0).toByteArray());
				return true;
			}
			int tag = setRemark(cid, uid, remark);
			session.send(0x23, w.writeShort((short) 0).writeShort((short) tag).toByteArray());
			return true;
		}
		case 16: { // a member record: [i64 key][i16 tag] -> [i32 16][i64 key][i16 tag][cs remark]
			long key = in.readLong();
			String remark = remarks.get(key);
			Integer tag = remarkTags.get(key);
			session.send(0x23, ByteWriter.create().writeInt(16).writeLong(key).writeShort((short) (tag == null ? 1 : tag))
					.writeCString(remark == null ? "" : remark).toByteArray());
			return true;
		}
		case 20: { // club record: [i32 cid][i16 tag] -> [i32 20][i32 cid][u16 tag][u8 flags][u8 level][cs name][cs icon]
			int cid = in.readInt();
			Club club = clubs.get(cid);
			session.send(0x23, ByteWriter.create().writeInt(20).writeInt(cid).writeShort((short) (club == null ? 1 : club.tag))
					.writeByte((byte) (club == null ? 0 : club.flags)).writeByte((byte) 0)
					.writeCString(club == null ? "" : club.name)
					.writeCString(club == null ? "" : "http://cdn.example/oss/ichess/icon/club/" + cid + ".png").toByteArray());
			return true;
		}
		case 21: { // details: [i32 cid][i16 tag2] -> [i32 21][i32 cid][u16 tag2][i32 creator][i32 city][cs intro]
			int cid = in.readInt();
			Club club = clubs.get(cid);
			session.send(0x23, ByteWriter.create().writeInt(21).writeInt(cid).writeShort((short) (club == null ? 1 : club.tag2))
					.writeInt(club == null ? 0 : club.creator).writeInt(club == null ? 0 : club.city)
					.writeCString(club == null ? "" : club.intro).toByteArray());
			return true;
		}
		case 22: { // counts: [i32 cid] -> [i32 22][i32 cid][i32 events][u16 members]
			int cid = in.readInt();
			int count = 0;
			for (int[] m : members(cid)) {
				count += m[1] > 0 ? 1 : 0;
			}
			session.send(0x23, ByteWriter.create().writeInt(22).writeInt(cid).writeInt(events.count(cid))
					.writeShort((short) count).toByteArray());
			return true;
		}
		default:
			return false;
		}
	}
}
