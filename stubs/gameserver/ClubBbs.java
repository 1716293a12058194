package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer, ClubArea): the club BBS, its topics and replies
 * as members post them (cmds 0x70-0x78, 0x80, the post order numbers 0xC1; each answered on its own
 * number).
 */
class ClubBbs {
	/** Topics on a page of the list. */
	static final int PAGE = 10;

	/** A reply: its author, the short id it quotes (-1 none), time, text; deleted ones stay as gaps. */
	static class Reply {
		int author;
		int quote;
		int sec;
		String text;
		boolean deleted;
	}

	/** A topic of a club. */
	static class Topic {
		int seq;
		int cid;
		int author;
		int sec;
		String title;
		String content;
		boolean sticky;
		final List<Reply> replies = new ArrayList<Reply>();

		int replyCount() {
			int n = 0;
			for (Reply r : replies) {
				n += r.deleted ? 0 : 1;
			}
			return n;
		}
	}

	private final ClubArea clubs;
	final Map<Integer, Topic> topics = new HashMap<Integer, Topic>();
	/** Order numbers handed out (0xC1) and not used yet: id to uid. */
	final Map<Integer, Integer> orders = new HashMap<Integer, Integer>();
	private int lastTopic = 0;
	private int lastOrder = 0;

	ClubBbs(ClubArea clubs) {
		this.clubs = clubs;
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** Uses an order number given to this user; false when it isn't one. */
	private boolean takeOrder(int uid, int id) {
		Integer owner = orders.get(id);
		if (owner == null || owner != uid) {
			return false;
		}
		orders.remove(id);
		return true;
	}

	/** The rank of a user in the club of a topic (-1 when not in it). */
	private int rank(int uid, Topic t) {
		return clubs.roleIn(uid, t.cid);
	}

	/** Answers the BBS commands; false for other types. */
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		int uid = session.uid;
		switch (type) {
		case 0xc1: { // an order number: [i32 kind] -> [i32 kind][i32 id]
			int kind = in.readInt();
			orders.put(++lastOrder, uid);
			session.send(0xc1, ByteWriter.create().writeInt(kind).writeInt(lastOrder).toByteArray());
			return true;
		}
		case 0x70: { // post: [i32 order][i32 cid][cs title][cs body] -> [i32 cid][i32 seq or -1]
			int order = in.readInt();
			int cid = in.readInt();
			String title = in.readString();
			String content = in.readString();
			int result = -1;
			if (clubs.roleIn(uid, cid) >= 1 && !title.isEmpty() && takeOrder(uid, order)) {
				Topic t = new Topic();
				t.seq = result = ++lastTopic;
				t.cid = cid;
				t.author = uid;
				t.sec = now();
				t.title = title;
				t.content = content;
				topics.put(t.seq, t);
			}
			session.send(0x70, ByteWriter.create().writeInt(cid).writeInt(result).toByteArray());
			return true;
		}
		case 0x71: { // delete a topic: [i32 seq] -> [i32 seq][u8 result]
			int seq = in.readInt();
			Topic t = topics.get(seq);
			boolean ok = t != null && (t.author == uid && rank(uid, t) >= 0 || rank(uid, t) > 1);
			if (ok) {
				topics.remove(seq);
			}
			session.send(0x71, ByteWriter.create().writeInt(seq).writeByte((byte) (ok ? 0 : -1)).toByteArray());
			return true;
		}
		case 0x72: { // a page: [i32 cid][i32 step] -> [i32 cid][u16 step][vi n][n x (vi seq, vi replies, vi flags)]
			int cid = in.readInt();
			int step = in.readInt();
			List<Topic> list = new ArrayList<Topic>();
			for (Topic t : topics.values()) {
				if (t.cid == cid) {
					list.add(t);
				}
			}
			Collections.sort(list, new Comparator<Topic>() {
				@Override
				public int compare(Topic a, Topic b) {
					return a.sticky != b.sticky ? (a.sticky ? -1 : 1) : b.seq - a.seq;
				}
			});
			List<Topic> page = step < 0 ? new ArrayList<Topic>()
					: list.subList(Math.min(list.size(), step * PAGE), Math.min(list.size(), step * PAGE + PAGE));
			ByteWriter w = ByteWriter.create().writeInt(cid).writeShort((short) step).writeVarInt(page.size());
			for (Topic t : page) {
				w.writeVarInt(t.seq).writeVarInt(t.replyCount()).writeVarInt(t.sticky ? 1 : 0);
			}
			session.send(0x72, w.toByteArray());
			return true;
		}
		case 0x73: { // a topic record: [i32 seq] -> [i32 seq][i32 author][i32 sec][cs title]
			int seq = in.readInt();
			Topic t = topics.get(seq);
			session.send(0x73, ByteWriter.create().writeInt(seq).writeInt(t == null ? 0 : t.author)
					.writeInt(t == null ? 0 : t.sec).writeCString(t == null ? "" : t.title).toByteArray());
			return true;
		}
		case 0x74: { // a topic's body: [i32 seq] -> [i32 seq][cs content]
			int seq = in.readInt();
			Topic t = topics.get(seq);
			session.send(0x74, ByteWriter.create().writeInt(seq).writeCString(t == null ? "" : t.content).toByteArray());
			return true;
		}
		case 0x75: { // reply: [i32 seq][i32 order][i32 quote][cs text] -> [i32 seq][i32 short id or -1]
			int seq = in.readInt();
			int order = in.readInt();
			int quote = in.readInt();
			String text = in.readString();
			Topic t = topics.get(seq);
			int result = -1;
			if (t != null && rank(uid, t) >= 1 && !text.isEmpty() && takeOrder(uid, order)) {
				Reply r = new Reply();
				r.author = uid;
				r.quote = quote >= 0 && quote < t.replies.size() ? quote : -1;
				r.sec = now();
				r.text = text;
				result = t.replies.size();
				t.replies.add(r);
			}
			session.send(0x75, ByteWriter.create().writeInt(seq).writeInt(result).toByteArray());
			return true;
		}
		case 0x76: { // delete a reply: [i64 seq<<32|short id] -> [i64 id][u8 result]
			long id = in.readLong();
			Topic t = topics.get((int) (id >>> 32));
			Reply r = t == null || (int) id < 0 || (int) id >= t.replies.size() ? null : t.replies.get((int) id);
			boolean ok = r != null && !r.deleted && ((r.author == uid || t.author == uid) && rank(uid, t) >= 0
					|| rank(uid, t) > 1);
			if (ok) {
				r.deleted = true;
			}
			session.send(0x76, ByteWriter.create().writeLong(id).writeByte((byte) (ok ? 0 : -1)).toByteArray());
			return true;
		}
		case 0x77: { // replies from a cursor: [i64 seq<<32|cursor] -> [i64 id][u16 step][u16 n][n x vi short id]
			long id = in.readLong();
			Topic t = topics.get((int) (id >>> 32));
			int cursor = (int) id;
			List<Integer> ids = new ArrayList<Integer>();
			int next = cursor;
			for (int i = Math.max(cursor, 0); t != null && i < t.replies.size() && ids.size() < PAGE; i++) {
				if (!t.replies.get(i).deleted) {
					ids.add(i);
				}
				next = i + 1;
			}
			ByteWriter w = ByteWriter.create().writeLong(id).writeShort((short) (next - cursor)).writeShort((short) ids.size());
			for (int i : ids) {
				w.writeVarInt(i);
			}
			session.send(0x77, w.toByteArray());
			return true;
		}
		case 0x78: { // a reply record: [i64 id] -> [i64 id][i32 author][i32 quote][i32 sec][cs text]
			long id = in.readLong();
			Topic t = topics.get((int) (id >>> 32));
			Reply r = t == null || (int) id < 0 || (int) id >= t.replies.size() ? null : t.replies.get((int) id);
			session.send(0x78, ByteWriter.create().writeLong(id).writeInt(r == null ? 0 : r.author)
					.writeInt(r == null ? -1 : r.quote).writeInt(r == null ? 0 : r.sec)
					.writeCString(r == null ? "" : r.text).toByteArray());
			return true;
		}
		case 0x80: { // pin or unpin: [i32 seq][u8 on] -> [i32 seq][i32 1 pinned, 0 plain, -1 refused]
			int seq = in.readInt();
			boolean on = in.readByte() != 0;
			Topic t = topics.get(seq);
			int result = -1;
			if (t != null && rank(uid, t) > 1) {
				t.sticky = on;
				result = on ? 1 : 0;
			}
			session.send(0x80, ByteWriter.create().writeInt(seq).writeInt(result).toByteArray());
			return true;
		}
		default:
			return false;
		}
	}
}
