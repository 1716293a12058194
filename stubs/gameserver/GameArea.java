package gameserver;

import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the game server stand-in (see GameServer): quick match and friend games, the games in
 * progress (kept with the app's chess core, see Game), watching, the finished games and their lists,
 * stars, game search, reports and the cheat list, daily tasks.
 */
class GameArea extends Area {

	/** Told when a game ends: result 1 white won, 2 black won, 3 draw. */
	interface FinishListener {
		void finished(long gameId, int whiteUid, int blackUid, int result) throws IOException;
	}

	/** Every game by id, running and finished, and the id of the next one. */
	final Map<Long, Game> games = new LinkedHashMap<Long, Game>();
	private long lastId = 100000;
	/** Each user's latest game, running or finished: the room of its chat, answers and reports. */
	final Map<Integer, Game> current = new HashMap<Integer, Game>();
	/** The game each session watches. */
	final Map<GameServer.Session, Game> watching = new HashMap<GameServer.Session, Game>();
	/** Waiting quick-match requests by uid: flag (game type), value (time-control bits). */
	final Map<Integer, int[]> seeks = new LinkedHashMap<Integer, int[]>();
	/** Friend-game requests by inviter: invited uid, minutes, increment, colour, type. */
	final Map<Integer, int[]> requests = new HashMap<Integer, int[]>();
	/** Starred games per uid (newest first) and the version of each list. */
	final Map<Integer, List<Long>> stars = new HashMap<Integer, List<Long>>();
	final Map<Integer, Integer> starTags = new HashMap<Integer, Integer>();
	/** Games in which each uid was reported for cheating by its opponent (28/15 mode 1). */
	final Map<Integer, Set<Long>> cheatReports = new LinkedHashMap<Integer, Set<Long>>();
	final Map<Integer, DailyTasks> tasks = new HashMap<Integer, DailyTasks>();
	private final Random random = new Random();

	GameArea(GameServer server) {
		super(server);
	}

	/** How long a player may stay disconnected from a running game before losing it (reason 5). */
	static final long OFFLINE_LIMIT = 60000;

	/** True while a game of this user runs. */
	boolean isPlaying(int uid) {
		Game g = current.get(uid);
		return g != null && g.isRunning();
	}

	/**
	 * Starts a game between two online users and sends both the game start 0x17; the listener (may be
	 * null) hears its end. Gives the game id.
	 */
	long startGame(int whiteUid, int blackUid, int type, int baseMinutes, int increment, FinishListener listener)
			throws IOException {
		Game g = new Game(++lastId, type, baseMinutes, increment, server.user(whiteUid), server.user(blackUid), listener);
		games.put(g.id, g);
		for (int side = 0; side < 2; side++) {
			int uid = g.uidOf(side);
			seeks.remove(uid);
			requests.remove(uid);
			current.put(uid, g);
			server.sendTo(uid, 0x17, g.start(side));
			server.social.presence(uid, 2, type);
		}
		return g.id;
	}

	/** Sends a watcher a running game as a spectator (0x17 side 2); false when there is no such game. */
	boolean watch(GameServer.Session session, long gameId) throws IOException {
		Game g = games.get(gameId);
		if (g == null || !g.isRunning()) {
			return false;
		}
		unwatch(session);
		g.spectators.add(session);
		watching.put(session, g);
		session.send(0x17, g.start(2));
		server.social.presence(session.uid, 3, 0);
		return true;
	}

	private void unwatch(GameServer.Session session) throws IOException {
		Game g = watching.remove(session);
		if (g != null) {
			g.spectators.remove(session);
			if (server.online.get(session.uid) == session && !isPlaying(session.uid)) {
				server.social.presence(session.uid, 1, 0);
			}
		}
	}

	/** Ends the running games whose player has been disconnected too long: that player loses. */
	private void expire() throws IOException {
		long now = System.currentTimeMillis();
		for (Game g : games.values()) {
			for (int side = 0; side < 2 && g.isRunning(); side++) {
				if (g.offlineSince[side] > 0 && now - g.offlineSince[side] > OFFLINE_LIMIT) {
					finish(g, 2 - side, 5);
				}
			}
		}
	}

	/** The running game a user plays, or null. */
	private Game playing(int uid) {
		return isPlaying(uid) ? current.get(uid) : null;
	}

	/** Sends to both players (when online) and the spectators of a game. */
	private void toRoom(Game g, int type, byte[] body) throws IOException {
		server.sendTo(g.white, type, body);
		server.sendTo(g.black, type, body);
		for (GameServer.Session s : g.spectators) {
			s.send(type, body);
		}
	}

	/** Tells the room which players are connected: 0x1c [4][bit 0 white, bit 1 black]. */
	private void sendOnline(Game g) throws IOException {
		for (int side = 0; side < 2; side++) {
			boolean on = server.online.containsKey(g.uidOf(side));
			g.offlineSince[side] = on ? 0 : g.offlineSince[side] > 0 ? g.offlineSince[side] : System.currentTimeMillis();
		}
		int bits = (g.offlineSince[0] == 0 ? 1 : 0) | (g.offlineSince[1] == 0 ? 2 : 0);
		toRoom(g, 0x1c, new byte[] {4, (byte) bits});
	}

	private DailyTasks tasks(int uid) {
		DailyTasks t = tasks.get(uid);
		if (t == null || t.day != System.currentTimeMillis() / 86400000L) {
			t = new DailyTasks();
			tasks.put(uid, t);
		}
		return t;
	}

	/** Advances a user's tasks by one thing of a kind and pushes what changed (0x24/81, then the gold). */
	private void advanceTasks(int uid, String kind) throws IOException {
		Account a = server.user(uid);
		List<byte[]> pushes = tasks(uid).advance(kind, a);
		for (byte[] p : pushes) {
			server.sendTo(uid, 0x24, p);
		}
		if (!pushes.isEmpty()) {
			server.pushGold(uid);
		}
	}

	/**
	 * Updates a player's account after a game (score 2 win, 1 draw, 0 loss): the counters of its kind and,
	 * for rated games (8192), the rating: unrated for the first 8 games, then 1500 + 16 per win over loss,
	 * then 16 a game. Gives the rating change.
	 */
	private int rate(Account a, int type, int score) {
		int kind = type == 8192 ? 0 : type == 8194 ? 6 : type >= 8202 && type <= 8204 ? 3 : -1;
		if (kind >= 0) {
			a.stats[kind + 2 - score]++;
		}
		if (type != 8192) {
			return 0;
		}
		a.ratedGames++;
		int change = (score - 1) * 16;
		if (a.rating >= 0) {
			a.rating += change;
		} else if (a.ratedGames >= 8) {
			a.rating = 1500 + 16 * (a.stats[0] - a.stats[2]);
		}
		if (a.rating >= 0) {
			a.ratingHistory.add(a.rating);
		}
		return a.rating >= 0 && a.ratedGames > 8 ? change : 0;
	}

	/** Ends a running game: result 1 white won, 2 black won, 3 draw, with the reason the result screen names. */
	void finish(Game g, int result, int reason) throws IOException {
		if (!g.isRunning()) {
			return;
		}
		g.result = result;
		g.reason = reason;
		Account w = server.user(g.white), b = server.user(g.black);
		int wChange = rate(w, g.type, result == 1 ? 2 : result == 3 ? 1 : 0);
		int bChange = rate(b, g.type, result == 2 ? 2 : result == 3 ? 1 : 0);
		toRoom(g, 0x1c, ByteWriter.create().writeByte((byte) 10).writeByte((byte) result).writeInt(w.rating)
				.writeInt(b.rating).writeShort((short) wChange).writeShort((short) bChange).writeInt(w.ratedGames)
				.writeInt(b.ratedGames).writeVarInt(reason).toByteArray());
		for (int side = 0; side < 2; side++) {
			int uid = g.uidOf(side);
			server.social.presence(uid, server.online.containsKey(uid) ? 1 : 0, 0);
			advanceTasks(uid, "game");
			if (result == side + 1) {
				advanceTasks(uid, "win");
			}
			if (g.type == 8194 || g.type == 8202) {
				advanceTasks(uid, g.type == 8194 ? "friendly" : "bullet");
			}
		}
		if (g.listener != null) {
			g.listener.finished(g.id, g.white, g.black, result);
		}
	}

	/** Quick match: cmd 15 [u8 1][u8 0][i16 type][i16 time bits]; pairs two waiting users of one type. */
	private void seek(GameServer.Session session, ByteReader in) throws IOException {
		in.readShort();
		int flag = in.readShort() & 0xffff, value = in.readShort() & 0xffff;
		if (isPlaying(session.uid)) {
			return;
		}
		seeks.remove(session.uid);
		for (Map.Entry<Integer, int[]> e : seeks.entrySet()) {
			int other = e.getKey(), common = e.getValue()[1] & value;
			if (e.getValue()[0] != flag || !server.online.containsKey(other) || flag == 0x2000 && common == 0) {
				continue;
			}
			// the time bits of rated games: 1 = 5+2, 2 = 15+10, 4 = 10+0, 8 = 30+15
			int bit = Integer.lowestOneBit(common);
			int base = flag == 0x200A ? 1 : flag != 0x2000 ? 10 : bit == 1 ? 5 : bit == 2 ? 15 : bit == 8 ? 30 : 10;
			int inc = flag == 0x200A ? 0 : flag != 0x2000 ? 5 : bit == 1 ? 2 : bit == 2 ? 10 : bit == 8 ? 15 : 0;
			startGame(other, session.uid, flag, base, inc, null); // the one who waited plays white
			return;
		}
		seeks.put(session.uid, new int[] {flag, value});
	}

	/** Friend game: cmd 40 [u8 1][u8 0][i16 type][i32 to][u8 min][u8 inc][u8 colour] asks, [u8 0][u8 0][i16][i32 from] accepts. */
	private void friendGame(GameServer.Session session, ByteReader in) throws IOException {
		int mode = in.readByte();
		in.readByte();
		int type = in.readShort() & 0xffff, other = in.readInt();
		if (mode == 1) {
			requests.put(session.uid, new int[] {other, in.readByte() & 0xff, in.readByte() & 0xff, in.readByte() & 0xff, type});
			return;
		}
		int[] r = requests.get(other);
		if (r != null && r[0] == session.uid && server.online.containsKey(other) && !isPlaying(other)) {
			requests.remove(other);
			boolean inviterWhite = r[3] == 1 || r[3] != 2 && random.nextBoolean();
			startGame(inviterWhite ? other : session.uid, inviterWhite ? session.uid : other, r[4], r[1], r[2], null);
		}
	}

	/** Moves, chat, answers, reports and accuracy of a game: cmd 28 by its first byte. */
	private void room(GameServer.Session session, ByteReader in) throws IOException {
		int sub = in.readByte();
		Game g = playing(session.uid);
		int side = g == null ? -1 : g.sideOf(session.uid);
		switch (sub) {
		case 0: { // a move: [u8 index after it][u16 mover's clock][u16 move]
			int index = in.readByte() & 0xff, clock = in.readShort() & 0xffff;
			short code = in.readShort();
			if (g == null || index < g.moves.size()) {
				return; // a move sent again
			}
			if (index > g.moves.size()) {
				session.send(0x05, g.resync()); // the client is ahead: it takes its extra moves back
				return;
			}
			if (side != (g.position.whiteToMove ? 0 : 1) || !g.play(code)) {
				return; // not its turn, or not a legal move here
			}
			g.clocks[side] = clock;
			toRoom(g, 0x1c, ByteWriter.create().writeByte((byte) 0).writeByte((byte) index).writeShort((short) clock)
					.writeShort(code).toByteArray());
			GameResult state = g.state();
			if (state == GameResult.WHITE_MATE || state == GameResult.BLACK_MATE) {
				finish(g, side + 1, 1);
			} else if (state == GameResult.WHITE_STALEMATE || state == GameResult.BLACK_STALEMATE) {
				finish(g, 3, 8);
			} else if (state != GameResult.ALIVE) {
				finish(g, 3, 9); // a draw by rule: the client names it from its own position
			} else if (g.moves.size() >= 250) {
				finish(g, 3, 7);
			}
			return;
		}
		case 5: { // chat and notices [i32 sender][u8 mode][text]: to the whole room, the sender too
			Game r = watching.containsKey(session) ? watching.get(session) : current.get(session.uid);
			if (r != null) {
				toRoom(r, 0x1c, ByteWriter.create().writeByte((byte) 5).writeBytes(in.readRemaining()).toByteArray());
			}
			return;
		}
		case 1: { // answers: 1 take-back, 2 draw, 3 resign, 4 flag fallen
			int mode = in.readByte();
			if (g == null) {
				return;
			}
			if (mode == 3 || mode == 4) {
				finish(g, 2 - side, mode == 3 ? 2 : 3);
			} else if (mode == 2) {
				g.offers[side] |= 4;
				if ((g.offers[1 - side] & 4) != 0) {
					finish(g, 3, 9);
				}
			} else if (mode == 1 && !g.moves.isEmpty()) {
				g.offers[side] |= 2;
				if (g.takeBackBy < 0) {
					g.takeBackBy = side;
				}
				if ((g.offers[1 - side] & 2) != 0) {
					// one move when the asker made the last one, else two
					int n = Math.min(g.moves.size(), (g.moves.size() - 1) % 2 == g.takeBackBy ? 1 : 2);
					g.takeBack(n);
					toRoom(g, 0x1c, new byte[] {2, (byte) g.moves.size()});
				}
			}
			return;
		}
		case 15: { // the result screen's report of the opponent: 1 cheating, 2 bad manners
			Game last = current.get(session.uid);
			if (in.readByte() == 1 && last != null && last.sideOf(session.uid) >= 0) {
				int opponent = last.uidOf(1 - last.sideOf(session.uid));
				if (!cheatReports.containsKey(opponent)) {
					cheatReports.put(opponent, new HashSet<Long>());
				}
				cheatReports.get(opponent).add(last.id);
			}
			return;
		}
		case 0x10: { // accuracy of both sides, from the player's analysis
			Game last = current.get(session.uid);
			if (last != null) {
				last.whiteAccuracy = in.readVarInt();
				last.blackAccuracy = in.readVarInt();
			}
			return;
		}
		default:
		}
	}

	/** My games, stars, tasks and the cheat list: cmd 36 subs; false for the others. */
	private boolean misc(GameServer.Session session, ByteReader in) throws IOException {
		int uid = session.uid;
		int sub = in.readVarInt();
		switch (sub) {
		case 0x6e: { // a page of my finished games older than the anchor, newest first (empty at the end)
			long anchor = in.readLong();
			List<Long> ids = new ArrayList<Long>();
			for (Game g : games.values()) {
				if (!g.isRunning() && g.sideOf(uid) >= 0 && g.id < anchor) {
					ids.add(0, g.id);
				}
			}
			ids = ids.subList(0, Math.min(10, ids.size()));
			ByteWriter w = ByteWriter.create().writeVarInt(110).writeLong(anchor).writeVarInt(ids.size());
			for (long id : ids) {
				w.writeLong(id);
			}
			session.send(0x24, w.toByteArray());
			return true;
		}
		case 0x6f: { // one finished game's content; id 0 when there is none
			Game g = games.get(in.readVarLong());
			session.send(0x24, g != null && !g.isRunning() ? g.summary()
					: ByteWriter.create().writeVarInt(111).writeVarLong(0).toByteArray());
			return true;
		}
		case 0x61: // the starred games
		case 0x5f: // star one
		case 0x60: { // unstar one
			List<Long> list = stars.get(uid);
			if (list == null) {
				list = new ArrayList<Long>();
				stars.put(uid, list);
				starTags.put(uid, 1);
			}
			if (sub == 0x61) {
				ByteWriter w = ByteWriter.create().writeVarInt(97).writeVarInt(starTags.get(uid)).writeVarInt(list.size());
				for (long id : list) {
					w.writeVarLong(id);
				}
				session.send(0x24, w.toByteArray());
				return true;
			}
			long id = in.readVarLong();
			if (sub == 0x5f && !list.contains(id) && list.size() >= session.account.starMax) {
				session.send(0x24, ByteWriter.create().writeVarInt(121).writeVarInt(-1).writeCString("收藏空间不足").toByteArray());
				return true;
			}
			list.remove(id);
			if (sub == 0x5f) {
				list.add(0, id);
			}
			starTags.put(uid, starTags.get(uid) + 1);
			session.send(0x24, ByteWriter.create().writeVarInt(sub == 0x5f ? 95 : 96).writeVarLong(id)
					.writeVarInt(starTags.get(uid)).toByteArray());
			return true;
		}
		case 0x53: // switch a task by its sort order: the new list
			tasks(uid).change(in.readVarInt());
			session.send(0x24, tasks(uid).list());
			return true;
		case 0x52: // a task event of local play: [text "Chess" | "Puzzle"][json]
			advanceTasks(uid, in.readString());
			return true;
		case 20: { // the cheat list: reported players, reports, and a level 1-3 (the client ranks 4 - level)
			ByteWriter w = ByteWriter.create().writeVarInt(20).writeVarInt(cheatReports.size());
			for (Map.Entry<Integer, Set<Long>> e : cheatReports.entrySet()) {
				w.writeVarInt(e.getKey()).writeVarInt(e.getValue().size()).writeVarInt(Math.min(3, e.getValue().size()));
			}
			session.send(0x24, w.toByteArray());
			return true;
		}
		default:
			return false;
		}
	}

	/** Watching: cmd 38 [vi 3] the live list, [vi 1][i64 game] one game, [vi 0][vi friend][i32 state] a friend's game. */
	private boolean watchRequest(GameServer.Session session, ByteReader in) throws IOException {
		int sub = in.readVarInt();
		if (sub == 3) {
			List<Game> live = new ArrayList<Game>();
			for (Game g : games.values()) {
				if (g.isRunning() && live.size() < 127) {
					live.add(g);
				}
			}
			ByteWriter w = ByteWriter.create().writeVarInt(3).writeByte((byte) live.size());
			for (Game g : live) {
				g.writeLiveRow(w);
			}
			session.send(0x26, w.toByteArray());
			return true;
		}
		if (sub == 1 || sub == 0) {
			long id = -1;
			if (sub == 1) {
				id = in.readLong();
			} else {
				int friend = in.readVarInt();
				Game g = playing(friend);
				GameServer.Session s = server.online.get(friend);
				g = g != null ? g : s != null ? watching.get(s) : null;
				id = g == null ? -1 : g.id;
			}
			if (!watch(session, id)) {
				session.send(0x26, ByteWriter.create().writeVarInt(sub).writeVarInt(1).toByteArray());
			}
			return true;
		}
		return false;
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		int uid = session.uid;
		expire();
		switch (type) {
		case 15:
			seek(session, in);
			return true;
		case 14: // cancel the quick match and friend-game requests
			seeks.remove(uid);
			requests.remove(uid);
			return true;
		case 40:
			friendGame(session, in);
			return true;
		case 5: { // game invite and answers [i32 to][i32 0][u8 1|4|5][...] -> 0x18 [i32 from][i32 0][u8][...] to the other
			int to = in.readInt();
			in.readInt();
			int action = in.readByte();
			if (action != 1 && action != 4 && action != 5) {
				return false;
			}
			byte[] body = ByteWriter.create().writeInt(uid).writeInt(0).writeByte((byte) action).writeBytes(in.readRemaining())
					.toByteArray();
			if (!server.sendTo(to, 0x18, body) && action == 1) {
				requests.remove(uid);
				session.send(0x18, ByteWriter.create().writeInt(to).writeInt(0).writeByte((byte) 5).toByteArray());
			}
			return true;
		}
		case 23: { // leave: a spectator drops out, a player of a running game loses
			if (watching.containsKey(session)) {
				unwatch(session);
			} else if (isPlaying(uid)) {
				Game g = current.get(uid);
				finish(g, 2 - g.sideOf(uid), 4);
			}
			return true;
		}
		case 24: { // empty: the running game again (0x17) to rejoin; with a body: the moves and clocks (0x05)
			if (in.getLength() == 0) {
				Game g = playing(uid);
				if (g != null) {
					session.send(0x17, g.start(g.sideOf(uid)));
					sendOnline(g);
				}
				return true;
			}
			in.readBytes(6);
			Game g = games.get(in.readLong());
			g = g != null ? g : watching.containsKey(session) ? watching.get(session) : current.get(uid);
			if (g != null) {
				session.send(0x05, g.resync());
			}
			return true;
		}
		case 28:
			room(session, in);
			return true;
		case 38:
			return watchRequest(session, in);
		case 0x24:
			return misc(session, in);
		case 0x23: { // game search by number: [i32 111][i64 id] -> the game, or id -1
			if (in.readInt() != 111) {
				return false;
			}
			Game g = games.get(in.readLong());
			session.send(0x23, g != null && !g.isRunning() ? g.found()
					: ByteWriter.create().writeInt(111).writeLong(-1).toByteArray());
			return true;
		}
		default:
			return false;
		}
	}

	@Override
	void loggedIn(GameServer.Session session, Account account) throws IOException {
		expire();
		session.send(0x24, tasks(account.uid).list());
		Game g = playing(account.uid);
		if (g != null) {
			sendOnline(g);
		}
	}

	@Override
	void loggedOut(GameServer.Session session) throws IOException {
		seeks.remove(session.uid);
		requests.remove(session.uid);
		unwatch(session);
		Game g = playing(session.uid);
		if (g != null) {
			sendOnline(g);
		}
	}
}
