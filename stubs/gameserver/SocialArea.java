package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the game server stand-in (see GameServer): friends (list, search, requests, accept, delete),
 * presence, chat relayed between users (kept for an offline user until its next login), and the
 * players' profiles (player info, upload, name check, rename for gold, the ID card).
 */
class SocialArea extends Area {
	/** Friends of each uid, and the version of each list (the friend tag). */
	final Map<Integer, List<Integer>> friends = new HashMap<Integer, List<Integer>>();
	final Map<Integer, Integer> friendTags = new HashMap<Integer, Integer>();
	/** Friend requests waiting for an answer: to -> from. */
	final Map<Integer, Set<Integer>> requests = new HashMap<Integer, Set<Integer>>();
	/** Relays (0x18 bodies: chat, friend requests) kept for users who were offline, until their next login. */
	final Map<Integer, List<byte[]>> undelivered = new HashMap<Integer, List<byte[]>>();
	/** The last presence of each user: {state, points}; the points stay while offline, for a game it comes back to. */
	final Map<Integer, int[]> presences = new HashMap<Integer, int[]>();
	/** ID card records (36/1, 36/3): {state, name, phone, id number, level, mark, club}. */
	final Map<Integer, Object[]> cards = new HashMap<Integer, Object[]>();

	SocialArea(GameServer server) {
		super(server);
	}

	List<Integer> friendsOf(int uid) {
		List<Integer> list = friends.get(uid);
		if (list == null) {
			list = new ArrayList<Integer>();
			friends.put(uid, list);
			friendTags.put(uid, 1);
		}
		return list;
	}

	/**
	 * A user's presence changed: state 0 offline, 1 online, 2 playing (points = the game type),
	 * 3 watching. Tells the user's online friends and club members, on both carriers (0x06 for the
	 * lists, 0x15/5 for the chat screen).
	 */
	void presence(int uid, int state, int points) throws IOException {
		presences.put(uid, new int[] {state, points});
		for (int other : contacts(uid)) {
			if (server.online.containsKey(other)) {
				tell(other, uid);
			}
		}
	}

	/** The friends and club members of a user (itself left out). */
	private Set<Integer> contacts(int uid) {
		Set<Integer> set = new LinkedHashSet<Integer>(friendsOf(uid));
		int club = server.clubs.clubAndRole(uid)[0];
		if (club > 0) {
			for (int[] m : server.clubs.members(club)) {
				set.add(m[0]);
			}
		}
		set.remove(uid);
		return set;
	}

	/** Sends one user the presence of another: 0x06 [i32 uid][i16 points][i16 state] and 0x15 [5][uid][state]. */
	private void tell(int to, int uid) throws IOException {
		int[] p = server.online.containsKey(uid) && presences.containsKey(uid) ? presences.get(uid) : new int[2];
		server.sendTo(to, 0x06, ByteWriter.create().writeInt(uid).writeShort((short) p[1]).writeShort((short) p[0]).toByteArray());
		server.sendTo(to, 0x15, ByteWriter.create().writeVarInt(5).writeVarInt(uid).writeVarInt(p[0]).toByteArray());
	}

	/** Sends a relay now, or keeps it until the user's next login. */
	private void relay(int to, byte[] body) throws IOException {
		if (!server.sendTo(to, 0x18, body)) {
			if (!undelivered.containsKey(to)) {
				undelivered.put(to, new ArrayList<byte[]>());
			}
			undelivered.get(to).add(body);
		}
	}

	private void bumpTag(int uid) {
		friendsOf(uid);
		friendTags.put(uid, friendTags.get(uid) % Short.MAX_VALUE + 1);
	}

	@Override
	void loggedIn(GameServer.Session session, Account account) throws IOException {
		int uid = account.uid;
		int[] p = presences.get(uid);
		presence(uid, server.games.isPlaying(uid) ? 2 : 1, p != null && server.games.isPlaying(uid) ? p[1] : 0);
		for (int other : contacts(uid)) {
			if (server.online.containsKey(other)) {
				tell(uid, other);
			}
		}
		List<byte[]> kept = undelivered.remove(uid);
		if (kept != null) {
			for (byte[] body : kept) {
				session.send(0x18, body);
			}
		}
	}

	@Override
	void loggedOut(GameServer.Session session) throws IOException {
		int[] p = presences.get(session.uid);
		if (!server.online.containsKey(session.uid)) {
			presence(session.uid, 0, p == null ? 0 : p[1]);
		}
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		int uid = session.uid;
		switch (type) {
		case 0x05: { // to a user: [int to][int 0][byte action][rest]; 0 chat, 3 and 6 friend request (1, 4, 5: game invites)
			int to = in.readInt();
			in.readInt();
			int action = in.readByte();
			if (action != 0 && action != 3 && action != 6) {
				return false;
			}
			if (server.user(to) == null || to == uid) {
				return true;
			}
			ByteWriter w = ByteWriter.create().writeInt(uid).writeInt(0).writeByte((byte) action);
			if (action == 0) {
				relay(to, w.writeCString(in.readString()).toByteArray());
			} else if (!friendsOf(to).contains(uid)) {
				if (!requests.containsKey(to)) {
					requests.put(to, new LinkedHashSet<Integer>());
				}
				if (requests.get(to).add(uid)) {
					relay(to, w.toByteArray());
				}
			}
			return true;
		}
		case 0x07: { // accept the request of [int from] -> 0x07 [from] to the accepter, 0x07 [accepter] to the requester
			int from = in.readInt();
			Set<Integer> pending = requests.get(uid);
			if (pending == null || !pending.remove(from)) {
				return true;
			}
			if (!friendsOf(uid).contains(from)) {
				friendsOf(uid).add(from);
				friendsOf(from).add(uid);
				bumpTag(uid);
				bumpTag(from);
			}
			session.send(0x07, ByteWriter.create().writeInt(from).toByteArray());
			server.sendTo(from, 0x07, ByteWriter.create().writeInt(uid).toByteArray());
			if (server.online.containsKey(from)) {
				tell(uid, from);
				tell(from, uid);
			}
			return true;
		}
		case 0x08: { // delete the friend [int uid] -> 0x08 [uid], and 0x08 [deleter] to the other side
			int other = in.readInt();
			if (friendsOf(uid).remove(Integer.valueOf(other))) {
				friendsOf(other).remove(Integer.valueOf(uid));
				bumpTag(uid);
				bumpTag(other);
				server.sendTo(other, 0x08, ByteWriter.create().writeInt(uid).toByteArray());
			}
			session.send(0x08, ByteWriter.create().writeInt(other).toByteArray());
			return true;
		}
		case 0x09: { // friend sync: [short tag] -> [short tag][count][uids], always (the client's tag drifts)
			in.readShort();
			List<Integer> list = friendsOf(uid);
			ByteWriter w = ByteWriter.create().writeShort((short) (int) friendTags.get(uid)).writeVarInt(list.size());
			for (int f : list) {
				w.writeVarInt(f);
			}
			session.send(0x09, w.toByteArray());
			return true;
		}
		case 0x23: { // find friends: [int 100][keyword + " "] -> [int 100][int n][n x int uid]
			if (in.readInt() != 100) {
				return false;
			}
			String key = in.readString().trim();
			List<Integer> found = new ArrayList<Integer>();
			for (Account a : server.users.values()) {
				boolean match = key.isEmpty() ? server.online.containsKey(a.uid)
						: key.equals(Integer.toString(a.uid)) || a.nickname.toLowerCase().contains(key.toLowerCase());
				if (a.uid != uid && match && found.size() < 50) {
					found.add(a.uid);
				}
			}
			ByteWriter w = ByteWriter.create().writeInt(100).writeInt(found.size());
			for (int f : found) {
				w.writeInt(f);
			}
			session.send(0x23, w.toByteArray());
			return true;
		}
		case 0x24:
			return profile(session, in.readVarInt(), in);
		default:
			return false;
		}
	}

	/** The cmd 36 subs of the profiles. */
	private boolean profile(GameServer.Session session, int sub, ByteReader in) throws IOException {
		Account me = session.account;
		switch (sub) {
		case 101: { // [uid][grade] -> [101][uid][grade][nick][remark][portrait][level]; the key as remark only to its owner
			int uid = in.readVarInt();
			Account a = server.user(uid);
			ByteWriter w = ByteWriter.create().writeVarInt(101).writeVarInt(uid);
			if (a == null) { // no such user: a placeholder, so the client's fetch queue moves on
				w.writeVarInt(1).writeCString(Integer.toString(uid)).writeCString("").writeCString("").writeVarInt(0);
			} else {
				w.writeVarInt(a.grade).writeCString(a.nickname).writeCString(a == me ? a.key : "")
						.writeCString(portrait(a)).writeVarInt(a.level);
			}
			session.send(0x24, w.toByteArray());
			return true;
		}
		case 102: { // [uid][extra] -> [102][uid][extra][age][sex][city][signature][cert type][club]
			int uid = in.readVarInt();
			Account a = server.user(uid);
			ByteWriter w = ByteWriter.create().writeVarInt(102).writeVarInt(uid);
			if (a == null) {
				w.writeVarInt(1).writeVarInt(0).writeVarInt(1).writeVarInt(0).writeCString("").writeVarInt(0).writeVarInt(0);
			} else {
				int[] club = server.clubs.clubAndRole(uid);
				w.writeVarInt(a.extra).writeVarInt(a.age).writeVarInt(a.sex).writeVarInt(a.city).writeCString(a.signature)
						.writeVarInt(0).writeVarInt(club[1] > 0 ? club[0] : 0);
			}
			session.send(0x24, w.toByteArray());
			return true;
		}
		case 103: { // [uid][0] -> [103][uid][rating][9 stats][segments][(repeat, delta from rating)...], newest first
			int uid = in.readVarInt();
			Account a = server.user(uid);
			int rating = a == null ? -1 : a.rating;
			ByteWriter w = ByteWriter.create().writeVarInt(103).writeVarInt(uid).writeVarInt(rating);
			for (int i = 0; i < 9; i++) {
				w.writeVarInt(a == null ? 0 : a.stats[i]);
			}
			List<int[]> runs = new ArrayList<int[]>();
			for (int i = a == null ? -1 : a.ratingHistory.size() - 1; i >= 0; i--) {
				int delta = a.ratingHistory.get(i) - rating;
				if (runs.isEmpty() || runs.get(runs.size() - 1)[1] != delta) {
					runs.add(new int[] {0, delta});
				}
				runs.get(runs.size() - 1)[0]++;
			}
			w.writeVarInt(runs.size());
			for (int[] r : runs) {
				w.writeVarInt(r[0]).writeVarInt(r[1]);
			}
			session.send(0x24, w.toByteArray());
			return true;
		}
		case 0x68: { // own profile: [nick][sex][age][city][signature][portrait] -> [104][0][uid]
			String nick = in.readString();
			if (!nick.isEmpty()) { // the first set-up uploads "": the uid stays the nick
				me.nickname = nick;
			}
			me.sex = in.readVarInt();
			me.age = in.readVarInt();
			me.city = in.readVarInt();
			me.signature = in.readString();
			me.portrait = in.readString();
			me.grade++;
			me.extra++;
			session.send(0x24, ByteWriter.create().writeVarInt(104).writeVarInt(0).writeVarInt(me.uid).toByteArray());
			return true;
		}
		case 0x69: { // first set-up gender: 0 male, 1 female, 2 both (no reply)
			int gender = in.readVarInt();
			if (gender < 2) {
				me.sex = 1 - gender;
				me.extra++;
			}
			return true;
		}
		case 0x4a: { // name check: [name] -> [74][name][other accounts with that nick]
			String name = in.readString();
			session.send(0x24, ByteWriter.create().writeVarInt(74).writeCString(name).writeVarInt(holders(name, me)).toByteArray());
			return true;
		}
		case 0x49: { // rename for 50 gold: [vl order][name] -> [73][vl order][0 done, -1 error, -2 short of gold, -3 bad order]
			long order = in.readVarLong();
			String name = in.readString();
			int result = me.gold < 50 ? -2 : !server.takeOrder(me.uid, order) ? -3
					: name.isEmpty() || holders(name, me) > 0 || !server.spendGold(me.uid, 50) ? -1 : 0;
			if (result == 0) {
				me.nickname = name;
				me.grade++;
			}
			session.send(0x24, ByteWriter.create().writeVarInt(73).writeVarLong(order).writeVarInt(result).toByteArray());
			return true;
		}
		case 3: { // ID card: [3] -> [3][state][name][phone][id no][level][mark][club]; state 0 none, 1 under review
			Object[] c = card(me.uid);
			session.send(0x24, ByteWriter.create().writeVarInt(3).writeVarInt((Integer) c[0]).writeCString((String) c[1])
					.writeCString((String) c[2]).writeCString((String) c[3]).writeVarInt((Integer) c[4])
					.writeCString((String) c[5]).writeCString((String) c[6]).toByteArray());
			return true;
		}
		case 1: { // ID card submitted: [name][phone][id no][level][club] -> [1][0][text]; it waits for a review
			cards.put(me.uid, new Object[] {1, in.readString(), in.readString(), in.readString(), in.readVarInt(), "", in.readString()});
			session.send(0x24, ByteWriter.create().writeVarInt(1).writeVarInt(0).writeCString("已提交，等待审核").toByteArray());
			return true;
		}
		default:
			return false;
		}
	}

	/** The portrait address: the uploaded one when it is an address, else the place avatar uploads go (by uid). */
	private static String portrait(Account a) {
		return a.portrait.startsWith("http") ? a.portrait : "http://cdn.example/oss/ichess/icon/user/" + a.uid + ".png";
	}

	/** The number of other accounts with that nickname (an empty name is nobody's). */
	private int holders(String name, Account me) {
		int n = 0;
		for (Account a : server.users.values()) {
			if (a != me && !name.isEmpty() && a.nickname.equals(name)) {
				n++;
			}
		}
		return n;
	}

	private Object[] card(int uid) {
		Object[] c = cards.get(uid);
		return c != null ? c : new Object[] {0, "", "", "", 0, "", ""};
	}
}
