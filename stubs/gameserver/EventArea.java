package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the game server stand-in (see GameServer): stands in for the server's events (cmd 101 answered
 * on 0x65 with the same sub, ready 0x90 [event id] and unready 103, the pushes 0x66 and 0x67, applications
 * to host an event, cmd 80), the ranked (Chessivy) ranking (36/0x5c, 0x5d) and the prize cup (36/0x1e,
 * 0x1f, 0x22, 0x23, 40). The server holds a few events from its start, with play windows around it; ready
 * players of an event are paired two by two into event games (GameArea), whose results make the scores
 * and ranks. Scores are in half points. A fee in money and the cup's fee answer unpaid (a charge only),
 * so nobody ever signs up for them.
 */
class EventArea extends Area {
	/** The game type of an event game. */
	static final int EVENT_GAME = 8195;
	/** Players per page of the score table. */
	static final int PAGE = 20;

	/** One event: its record as 101/2 sends it, its players and their results, the ready players, its games. */
	static class Event {
		final int id;
		final String name;
		final int base, increment, mark, payType, payNum;
		final int max = 64;
		/** Sign-up deadline and the play windows (start, length), in seconds. */
		final long deadline;
		final long[][] windows;
		/** The players signed up: uid to {score, wins, draws, losses, games as white}. */
		final Map<Integer, int[]> players = new LinkedHashMap<Integer, int[]>();
		/** Ready players, in the order they got ready. */
		final List<Integer> ready = new ArrayList<Integer>();
		/** The games, oldest first: {game id, white, black, result (0 while it runs, 1 white won, 2 black won, 3 draw)}. */
		final List<long[]> games = new ArrayList<long[]>();
		final Set<Integer> rewarded = new HashSet<Integer>();
		/** True once the players' records of the ended event are kept. */
		boolean recorded;

		Event(int id, String name, int base, int increment, int mark, int payType, int payNum, long deadline,
				long[]... windows) {
			this.id = id;
			this.name = name;
			this.base = base;
			this.increment = increment;
			this.mark = mark;
			this.payType = payType;
			this.payNum = payNum;
			this.deadline = deadline;
			this.windows = windows;
		}

		boolean playing(long now) {
			for (long[] w : windows) {
				if (now >= w[0] && now < w[0] + w[1]) {
					return true;
				}
			}
			return false;
		}

		boolean over(long now) {
			long[] last = windows[windows.length - 1];
			return now >= last[0] + last[1];
		}

		/** The players, best first: by score, then by the opponents' scores (the extra score). */
		List<Integer> standings() {
			List<Integer> list = new ArrayList<Integer>(players.keySet());
			Collections.sort(list, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					int d = players.get(b)[0] - players.get(a)[0];
					return d != 0 ? d : extra(b) - extra(a);
				}
			});
			return list;
		}

		/** Extra score: the sum of the scores of a player's opponents in finished games. */
		int extra(int uid) {
			int sum = 0;
			for (long[] g : games) {
				if (g[3] != 0 && (g[1] == uid || g[2] == uid)) {
					sum += players.get((int) (g[1] == uid ? g[2] : g[1]))[0];
				}
			}
			return sum;
		}

		/** 1 + the players with a higher score (ties share a rank); 0 for one not signed up. */
		int rank(int uid) {
			int[] mine = players.get(uid);
			if (mine == null) {
				return 0;
			}
			int rank = 1;
			for (int[] p : players.values()) {
				rank += p[0] > mine[0] ? 1 : 0;
			}
			return rank;
		}

		/** The gold the ended event gives a player who scored: 100, 60, 30 for the first three ranks, else 10; -1 none. */
		int reward(int uid, long now) {
			int[] mine = players.get(uid);
			if (!over(now) || mine == null || mine[0] <= 0 || rewarded.contains(uid)) {
				return -1;
			}
			int rank = rank(uid);
			return rank == 1 ? 100 : rank == 2 ? 60 : rank == 3 ? 30 : 10;
		}
	}

	/** The events by id. */
	final Map<Integer, Event> events = new LinkedHashMap<Integer, Event>();
	/** Version of the events' lists and rankings: grows with every change. */
	int tag = 1;
	/** Each user's event records {seq, event id, rank, players}, kept when an event ends; seq is the tag. */
	final Map<Integer, List<int[]>> records = new HashMap<Integer, List<int[]>>();
	int lastRecord;
	/** Applications to host an event (cmd 80): uid and the form's text. */
	final List<Object[]> applications = new ArrayList<Object[]>();

	EventArea(GameServer server) {
		super(server);
		long t = now();
		long day = 24 * 3600;
		// open pairing, free, with a score table; played today and tomorrow
		add(new Event(101, "新手积分赛", 5, 3, 1, 0, 0, t + day, new long[] {t - 600, 12 * 3600},
				new long[] {t + day, 12 * 3600}));
		// a gold fee, with the ranked (Chessivy) ranking
		add(new Event(201, "金币挑战赛", 10, 0, 2, 1, 20, t + 12 * 3600, new long[] {t - 600, 12 * 3600}));
		// a fee in money (10 yuan), played tomorrow
		add(new Event(301, "周末公开赛", 15, 10, 1, 2, 1000, t + day, new long[] {t + day, 6 * 3600}));
		// one short window from the server's start: it ends after five minutes, then its rewards and records
		add(new Event(401, "五分钟闪电赛", 1, 0, 3, 0, 0, t + 300, new long[] {t - 60, 360}));
	}

	private void add(Event e) {
		events.put(e.id, e);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		switch (type) {
		case 101:
			event(session, in);
			return true;
		case 0x90: { // ready: [vi event id]; the tools' 0x90 bodies start with 1 or 2
			Event e = events.get(in.readVarInt());
			if (e == null) {
				return false;
			}
			ready(session, e);
			return true;
		}
		case 103: { // unready: [vi event id] -> 0x65/4
			Event e = events.get(in.readVarInt());
			if (e != null) {
				e.ready.remove((Integer) session.uid);
				session.send(0x65, standing(e, session.uid));
			}
			return true;
		}
		case 80: // apply to host an event: [i32 0][cs json], no reply (a club's id there is a join request)
			if (in.readInt() != 0) {
				return false;
			}
			applications.add(new Object[] {session.uid, in.readString()});
			return true;
		case 0x24:
			return misc(session, in);
		default:
			return false;
		}
	}

	/** The 101 family, answered on 0x65 with the same sub. */
	private void event(GameServer.Session session, ByteReader in) throws IOException {
		int sub = in.readVarInt();
		long now = now();
		if (sub == 1) { // the events: [tag] -> [1, tag, n, (id, title, players, state, icons, uids)]
			ByteWriter w = ByteWriter.create().writeVarInt(1).writeVarInt(tag).writeVarInt(events.size());
			for (Event e : events.values()) {
				List<Integer> icons = e.standings();
				icons = icons.subList(0, Math.min(5, icons.size()));
				w.writeVarInt(e.id).writeCString(e.name).writeVarInt(e.players.size())
						.writeVarInt(e.over(now) ? 2 : e.playing(now) ? 1 : 0).writeVarInt(icons.size());
				for (int uid : icons) {
					w.writeVarInt(uid);
				}
			}
			session.send(0x65, w.toByteArray());
			return;
		}
		if (sub == 10) { // my records since a tag: [uid, tag] -> [10, uid, tag, n, (event id, rank, players)]
			int uid = in.readVarInt();
			int since = in.readVarInt();
			keepRecords(now);
			List<int[]> mine = new ArrayList<int[]>();
			int last = since;
			for (int[] r : records.containsKey(uid) ? records.get(uid) : new ArrayList<int[]>()) {
				if (r[0] > since) {
					mine.add(r);
					last = Math.max(last, r[0]);
				}
			}
			ByteWriter w = ByteWriter.create().writeVarInt(10).writeVarInt(uid).writeVarInt(last).writeVarInt(mine.size());
			for (int[] r : mine) {
				w.writeVarInt(r[1]).writeVarInt(r[2]).writeVarInt(r[3]);
			}
			session.send(0x65, w.toByteArray());
			return;
		}
		Event e = events.get(in.readVarInt());
		if (e == null) {
			return;
		}
		int uid = session.uid;
		ByteWriter w = ByteWriter.create().writeVarInt(sub).writeVarInt(e.id);
		switch (sub) {
		case 2: { // the event's record
			w.writeVarInt(1).writeCString(e.name).writeVarInt(e.base).writeVarInt(e.increment).writeVarInt(e.max)
					.writeVarInt(0).writeVarInt(e.mark).writeVarInt(e.payType).writeVarInt(e.payNum).writeVarInt(0)
					.writeVarInt(0).writeVarInt(0).writeVarInt(0).writeVarInt(0).writeVarLong(e.deadline)
					.writeVarInt(e.windows.length);
			for (long[] window : e.windows) {
				w.writeVarLong(window[0]).writeVarInt((int) window[1]);
			}
			break;
		}
		case 4: // the user's standing
			session.send(0x65, standing(e, uid));
			return;
		case 5: { // the games, running ones first, newest first: (game id, white, score, black, score)
			List<long[]> list = new ArrayList<long[]>();
			for (int pass = 0; pass < 2; pass++) {
				for (int i = e.games.size() - 1; i >= 0; i--) {
					if ((e.games.get(i)[3] == 0) == (pass == 0)) {
						list.add(e.games.get(i));
					}
				}
			}
			w.writeVarInt(list.size());
			for (long[] g : list) {
				w.writeVarLong(g[0]).writeVarInt((int) g[1]).writeVarInt(e.players.get((int) g[1])[0])
						.writeVarInt((int) g[2]).writeVarInt(e.players.get((int) g[2])[0]);
			}
			break;
		}
		case 6: { // a page of the score table: [tag, page] -> [6, id, tag, page, pages, u8 n, n x (uid, score, extra, w, d, l)]
			in.readVarInt();
			int page = in.readVarInt();
			List<Integer> table = e.standings();
			int pages = Math.max(1, (table.size() + PAGE - 1) / PAGE);
			List<Integer> rows = page < 0 || page * PAGE >= table.size() ? new ArrayList<Integer>()
					: table.subList(page * PAGE, Math.min(table.size(), page * PAGE + PAGE));
			w.writeVarInt(tag).writeVarInt(page).writeVarInt(pages).writeByte((byte) rows.size());
			for (int p : rows) {
				int[] s = e.players.get(p);
				w.writeVarInt(p).writeVarInt(s[0]).writeVarInt(e.extra(p)).writeVarInt(s[1]).writeVarInt(s[2]).writeVarInt(s[3]);
			}
			break;
		}
		case 7: { // the ranking: [7, id, tag, n, (uid, score)]
			List<Integer> table = e.standings();
			w.writeVarInt(tag).writeVarInt(table.size());
			for (int p : table) {
				w.writeVarInt(p).writeVarInt(e.players.get(p)[0]);
			}
			break;
		}
		case 8: // my rank: [8, id, score, rank, gold of the reward or -1]
			w.writeVarInt(e.players.containsKey(uid) ? e.players.get(uid)[0] : 0).writeVarInt(e.rank(uid))
					.writeVarInt(e.reward(uid, now));
			break;
		case 9: { // claim the reward: [9, id, gold granted or < 0, text]
			int gold = e.reward(uid, now);
			if (gold < 0) {
				w.writeVarInt(-1).writeCString(e.rewarded.contains(uid) ? "奖励已领取" : "没有可领取的奖励");
			} else {
				e.rewarded.add(uid);
				server.grantGold(session.account, gold);
				w.writeVarInt(gold).writeCString("");
			}
			break;
		}
		case 15: // sign up: [channel]
			signUp(session, e, in.readVarInt(), now);
			return;
		default:
			return;
		}
		session.send(0x65, w.toByteArray());
	}

	/** 0x65/4: [4, id, mark (bit 0 signed up), type 0, match (1 ready)]. */
	private byte[] standing(Event e, int uid) {
		return ByteWriter.create().writeVarInt(4).writeVarInt(e.id).writeVarInt(e.players.containsKey(uid) ? 1 : 0)
				.writeVarInt(0).writeVarInt(e.ready.contains(uid) ? 1 : 0).toByteArray();
	}

	/** 101/15: free or gold sign-up -> [15, id, result, text] and the standing; a fee in money -> a charge (unpaid). */
	private void signUp(GameServer.Session session, Event e, int channel, long now) throws IOException {
		int uid = session.uid;
		String text = null;
		if (e.players.containsKey(uid)) {
			text = "已报名";
		} else if (now >= e.deadline || e.over(now)) {
			text = "报名已截止";
		} else if (e.players.size() >= e.max) {
			text = "报名人数已满";
		} else if (e.payType == 2) {
			server.sendCharge(session, e.name, channel, e.payNum);
			return;
		} else if (e.payType == 1 && !server.spendGold(uid, e.payNum)) {
			text = "金币不足";
		}
		if (text != null) {
			session.send(0x65, ByteWriter.create().writeVarInt(15).writeVarInt(e.id).writeVarInt(-1).writeCString(text).toByteArray());
			return;
		}
		e.players.put(uid, new int[5]);
		tag++;
		session.send(0x65, ByteWriter.create().writeVarInt(15).writeVarInt(e.id).writeVarInt(1).writeCString("报名成功").toByteArray());
		session.send(0x65, standing(e, uid));
	}

	/** 0x90: a signed-up player gets ready inside a play window (else 0x66 with the reason), then is paired. */
	private void ready(GameServer.Session session, Event e) throws IOException {
		int uid = session.uid;
		String refused = !e.players.containsKey(uid) ? "请先报名" : !e.playing(now()) ? "不在比赛时间内"
				: server.games.isPlaying(uid) ? "对局进行中" : null;
		if (refused != null) {
			session.send(0x66, ByteWriter.create().writeVarInt(e.id).writeVarInt(-1).writeCString(refused).toByteArray());
			return;
		}
		if (!e.ready.contains(uid)) {
			e.ready.add(uid);
		}
		session.send(0x65, standing(e, uid));
		for (int other : new ArrayList<Integer>(e.ready)) {
			if (other != uid && server.online.containsKey(other) && !server.games.isPlaying(other)) {
				pair(e, other, uid);
				return;
			}
		}
	}

	/** Starts an event game between two ready players; the one who had white less often gets it. */
	private void pair(final Event e, int first, int second) throws IOException {
		e.ready.remove((Integer) first);
		e.ready.remove((Integer) second);
		boolean swap = e.players.get(second)[4] < e.players.get(first)[4];
		int white = swap ? second : first;
		int black = swap ? first : second;
		e.players.get(white)[4]++;
		long id = server.games.startGame(white, black, EVENT_GAME, e.base, e.increment, new GameArea.FinishListener() {
			@Override
			public void finished(long gameId, int whiteUid, int blackUid, int result) throws IOException {
				finish(e, gameId, whiteUid, blackUid, result);
			}
		});
		e.games.add(new long[] {id, white, black, 0});
		tag++;
	}

	/** An event game ended: the scores (win 2, draw 1), then 0x67 to both players so they ask their standing. */
	void finish(Event e, long gameId, int white, int black, int result) throws IOException {
		for (long[] g : e.games) {
			if (g[0] == gameId) {
				g[3] = result;
			}
		}
		int[] w = e.players.get(white);
		int[] b = e.players.get(black);
		w[0] += result == 1 ? 2 : result == 3 ? 1 : 0;
		b[0] += result == 2 ? 2 : result == 3 ? 1 : 0;
		w[result == 1 ? 1 : result == 3 ? 2 : 3]++;
		b[result == 2 ? 1 : result == 3 ? 2 : 3]++;
		tag++;
		byte[] push = ByteWriter.create().writeVarInt(e.id).toByteArray();
		server.sendTo(white, 0x67, push);
		server.sendTo(black, 0x67, push);
	}

	/** Keeps each player's record (rank, players) of every event that has ended. */
	private void keepRecords(long now) {
		for (Event e : events.values()) {
			if (e.over(now) && !e.recorded) {
				e.recorded = true;
				for (int uid : e.standings()) {
					if (!records.containsKey(uid)) {
						records.put(uid, new ArrayList<int[]>());
					}
					records.get(uid).add(new int[] {++lastRecord, e.id, e.rank(uid), e.players.size()});
				}
			}
		}
	}

	/** The ranked (Chessivy) ranking: the players of the ranked events (mark bit 1) with their scores there summed. */
	private Map<Integer, Integer> rankedScores() {
		Map<Integer, Integer> scores = new HashMap<Integer, Integer>();
		for (Event e : events.values()) {
			if ((e.mark & 2) != 0) {
				for (Map.Entry<Integer, int[]> p : e.players.entrySet()) {
					Integer s = scores.get(p.getKey());
					scores.put(p.getKey(), (s == null ? 0 : s) + p.getValue()[0]);
				}
			}
		}
		return scores;
	}

	/** The cmd 36 subs of the ranked ranking and the prize cup; false for the others. */
	private boolean misc(GameServer.Session session, ByteReader in) throws IOException {
		int sub = in.readVarInt();
		ByteWriter w = ByteWriter.create();
		switch (sub) {
		case 0x5c: { // the ranked ranking: [tag] -> [92, tag, n, (uid, score)]
			Map<Integer, Integer> scores = rankedScores();
			w.writeVarInt(92).writeVarInt(tag).writeVarInt(scores.size());
			for (Map.Entry<Integer, Integer> s : scores.entrySet()) {
				w.writeVarInt(s.getKey()).writeVarInt(s.getValue());
			}
			break;
		}
		case 0x5d: { // my place in it (asked from an event's screen): [id, tag] -> [93, id, tag, score, rank (0 none)]
			Map<Integer, Integer> scores = rankedScores();
			Integer mine = scores.get(session.uid);
			int rank = 0;
			if (mine != null) {
				rank = 1;
				for (int s : scores.values()) {
					rank += s > mine ? 1 : 0;
				}
			}
			w.writeVarInt(93).writeVarInt(in.readVarInt()).writeVarInt(tag).writeVarInt(mine == null ? 0 : mine).writeVarInt(rank);
			break;
		}
		case 0x1e: // the cup: [30, level, game state 1 running, money state 0, state 1 may pay (never signed up: unpaid)]
			w.writeVarInt(30).writeVarInt(0).writeVarInt(1).writeVarInt(0).writeVarInt(1);
			break;
		case 0x1f: // the cup's fee (20 yuan) on a channel: a charge, never paid
			server.sendCharge(session, "奖金赛", in.readVarInt(), 2000);
			return true;
		case 0x22: // cash out the prize: nothing won -> -3 (不能提现)
			w.writeVarInt(34).writeVarInt(-3);
			break;
		case 0x23: // the cup ranking: its players (nobody has paid the fee) -> [35, tag, n, ...]
			w.writeVarInt(35).writeVarInt(tag).writeVarInt(0);
			break;
		case 40: // match in the cup: not signed up -> [40, -1]
			w.writeVarInt(40).writeVarInt(-1);
			break;
		default:
			return false;
		}
		session.send(0x24, w.toByteArray());
		return true;
	}

	@Override
	void loggedOut(GameServer.Session session) throws IOException {
		for (Event e : events.values()) {
			e.ready.remove((Integer) session.uid);
		}
	}
}
