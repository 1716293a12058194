package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer, ClubArea): club events, as the club's owner and
 * admins set them up (cmd 96 = [vi sub, vi cid, ...], replies 0x60), their rounds, ready and cancel
 * (cmds 97/98, acks 0x61/0x62), the event games (started through GameArea) and watching one (cmd 99).
 */
class ClubEventBoard {
	/** A round: its start (seconds), pairings {whiteIdx, blackIdx}, their states and game ids, its tag. */
	static class Round {
		int start;
		int[][] pairings;
		int[] states;
		long[] games;
		int tag = 1;
	}

	/** An event: its settings, players (uids), rounds and version tags (never 0). */
	static class Event {
		int id;
		int cid;
		int type;
		String name;
		int base;
		int increment;
		/** The entry window of each round, in minutes. */
		int window;
		final List<Integer> players = new ArrayList<Integer>();
		final List<Round> rounds = new ArrayList<Round>();
		int status = 1;
		int scoreTag = 1;
	}

	private final ClubArea clubs;
	final Map<Integer, Event> events = new LinkedHashMap<Integer, Event>();
	private int lastEvent = 0;

	ClubEventBoard(ClubArea clubs) {
		this.clubs = clubs;
	}

	/** The number of events of a club. */
	int count(int cid) {
		int n = 0;
		for (Event e : events.values()) {
			n += e.cid == cid ? 1 : 0;
		}
		return n;
	}

	/** Reads a round's pairings; null when an index is outside the player list. */
	private static Round readRound(ByteReader in, int players) {
		Round round = new Round();
		round.start = in.readInt();
		int n = in.readVarInt();
		if (n < 0 || n > players) {
			return null;
		}
		round.pairings = new int[n][2];
		round.states = new int[n];
		round.games = new long[n];
		for (int i = 0; i < n; i++) {
			round.pairings[i][0] = in.readVarInt();
			round.pairings[i][1] = in.readVarInt();
			if (round.pairings[i][0] < 0 || round.pairings[i][0] >= players || round.pairings[i][1] < 0
					|| round.pairings[i][1] >= players || round.pairings[i][0] == round.pairings[i][1]) {
				return null;
			}
		}
		return round;
	}

	/**
	 * Closes the entry windows that have passed: nobody ready, both lost (5); one side ready, that
	 * side won (2 white, 3 black).
	 */
	private void settle(Event e) {
		long now = System.currentTimeMillis() / 1000;
		for (Round r : e.rounds) {
			if (now <= r.start + e.window * 60L) {
				continue;
			}
			for (int i = 0; i < r.states.length; i++) {
				int s = r.states[i] == 0 ? 5 : r.states[i] == 16 ? 2 : r.states[i] == 32 ? 3 : r.states[i];
				if (s != r.states[i]) {
					r.states[i] = s;
					r.tag++;
					e.scoreTag++;
				}
			}
		}
	}

	/** The event round and pairing of a game, or null. */
	private Object[] gameOf(long gameId) {
		for (Event e : events.values()) {
			for (Round r : e.rounds) {
				for (int i = 0; i < r.games.length; i++) {
					if (r.games[i] == gameId && r.states[i] == 1) {
						return new Object[] {e, r, i};
					}
				}
			}
		}
		return null;
	}

	/** An event game ended (result 1 white won, 2 black won, 3 draw): states 2, 3, 4. */
	private final GameArea.FinishListener finished = new GameArea.FinishListener() {
		@Override
		public void finished(long gameId, int whiteUid, int blackUid, int result) {
			Object[] found = gameOf(gameId);
			if (found != null) {
				Round r = (Round) found[1];
				r.states[(Integer) found[2]] = result + 1;
				r.tag++;
				((Event) found[0]).scoreTag++;
			}
		}
	};

	/** Answers cmds 96-99 (types 0x60-0x63); false for other types. */
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		switch (type) {
		case 0x60:
			command(session, in);
			return true;
		case 0x61:
		case 0x62:
		case 0x63: { // ready / cancel / watch: [vi cid][i32 event][vi round](cmd 99: [vi pairing])
			int cid = in.readVarInt();
			int id = in.readInt();
			int round = in.readVarInt();
			Event e = events.get(id);
			if (e == null || e.cid != cid || round < 0 || round >= e.rounds.size()) {
				if (type != 0x63) {
					session.send(type, ByteWriter.create().writeVarInt(cid).writeInt(id).writeVarInt(round).writeVarInt(-1)
							.toByteArray());
				}
				return true;
			}
			settle(e);
			Round r = e.rounds.get(round);
			if (type == 0x63) { // watch a game of the round: the game-watch start 0x17 side 2
				int i = in.readVarInt();
				if (i >= 0 && i < r.states.length && r.states[i] == 1) {
					clubs.server.games.watch(session, r.games[i]);
				}
				return true;
			}
			boolean ok = type == 0x61 ? ready(e, r, session.uid) : cancel(e, r, session.uid);
			session.send(type, ByteWriter.create().writeVarInt(cid).writeInt(id).writeVarInt(round).writeVarInt(ok ? 0 : -1)
					.toByteArray());
			return true;
		}
		default:
			return false;
		}
	}

	/** The pairing of a uid in a round and its side (16 white, 32 black), or null. */
	private int[] seat(Event e, Round r, int uid) {
		for (int i = 0; i < r.pairings.length; i++) {
			for (int side = 0; side < 2; side++) {
				if (e.players.get(r.pairings[i][side]) == uid) {
					return new int[] {i, side == 0 ? 16 : 32};
				}
			}
		}
		return null;
	}

	/** Ready in the entry window; when both sides are ready (and online) the game starts. */
	private boolean ready(Event e, Round r, int uid) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		int[] seat = seat(e, r, uid);
		if (seat == null || now < r.start || now > r.start + e.window * 60L) {
			return false;
		}
		int i = seat[0];
		if (r.states[i] != 0 && r.states[i] != 48 - seat[1]) {
			return r.states[i] == seat[1];
		}
		r.states[i] |= seat[1];
		r.tag++;
		if (r.states[i] == 48) {
			int white = e.players.get(r.pairings[i][0]);
			int black = e.players.get(r.pairings[i][1]);
			if (clubs.server.online.containsKey(white) && clubs.server.online.containsKey(black)) {
				r.games[i] = clubs.server.games.startGame(white, black, e.type, e.base, e.increment, finished);
				r.states[i] = 1;
			} else {
				r.states[i] = seat[1]; // the other side went away meanwhile
			}
		}
		return true;
	}

	/** Cancels the caller's ready while its game hasn't started. */
	private boolean cancel(Event e, Round r, int uid) {
		int[] seat = seat(e, r, uid);
		if (seat == null || r.states[seat[0]] != seat[1]) {
			return false;
		}
		r.states[seat[0]] = 0;
		r.tag++;
		return true;
	}

	/** cmd 96: [vi sub][vi cid] ... */
	private void command(GameServer.Session session, ByteReader in) throws IOException {
		int sub = in.readVarInt();
		int cid = in.readVarInt();
		ByteWriter w = ByteWriter.create().writeVarInt(sub).writeVarInt(cid);
		int rank = clubs.roleIn(session.uid, cid);
		switch (sub) {
		case 0: { // the club's events: -> [vi n][n x i32 id]
			List<Integer> ids = new ArrayList<Integer>();
			for (Event e : events.values()) {
				if (e.cid == cid) {
					ids.add(e.id);
				}
			}
			w.writeVarInt(ids.size());
			for (int id : ids) {
				w.writeInt(id);
			}
			break;
		}
		case 1: { // info: [i32 id] -> [i32 id][i16 type][cs name][vi base][vi inc][vi window][vi n][n x vi uid]
			int id = in.readInt();
			Event e = events.get(id);
			w.writeInt(id).writeShort((short) (e == null ? 0x2005 : e.type)).writeCString(e == null ? "" : e.name)
					.writeVarInt(e == null ? 0 : e.base).writeVarInt(e == null ? 0 : e.increment)
					.writeVarInt(e == null ? 0 : e.window).writeVarInt(e == null ? 0 : e.players.size());
			for (int i = 0; e != null && i < e.players.size(); i++) {
				w.writeVarInt(e.players.get(i));
			}
			break;
		}
		case 2: { // state: [i32 id][vi tag] -> [i32 id][vi tag][vi R][R x (i32 start, vi P, P x (vi w, vi b))]
			int id = in.readInt();
			Event e = events.get(id);
			w.writeInt(id).writeVarInt(e == null ? 1 : e.status).writeVarInt(e == null ? 0 : e.rounds.size());
			for (int i = 0; e != null && i < e.rounds.size(); i++) {
				Round r = e.rounds.get(i);
				w.writeInt(r.start).writeVarInt(r.pairings.length);
				for (int[] p : r.pairings) {
					w.writeVarInt(p[0]).writeVarInt(p[1]);
				}
			}
			break;
		}
		case 3: { // a round: [i32 id][vi round][vi tag] -> [i32 id][vi round][vi tag][vi n][n x u8 state]
			int id = in.readInt();
			int round = in.readVarInt();
			Event e = events.get(id);
			if (e == null || e.cid != cid || round < 0 || round >= e.rounds.size()) {
				return; // no such round: the client indexes its rounds with the reply
			}
			settle(e);
			Round r = e.rounds.get(round);
			w.writeInt(id).writeVarInt(round).writeVarInt(r.tag).writeVarInt(r.states.length);
			for (int s : r.states) {
				w.writeByte((byte) s);
			}
			break;
		}
		case 4: { // scores: [i32 id][vi tag] -> [i32 id][vi tag][vi n][n x (vi wins, vi losses, vi draws, vi tiebreak)]
			int id = in.readInt();
			Event e = events.get(id);
			if (e != null) {
				settle(e);
			}
			w.writeInt(id).writeVarInt(e == null ? 1 : e.scoreTag);
			int[][] scores = e == null ? new int[0][] : scores(e);
			w.writeVarInt(scores.length);
			for (int[] s : scores) {
				w.writeVarInt(s[0]).writeVarInt(s[1]).writeVarInt(s[2]).writeVarInt(s[3]);
			}
			break;
		}
		case 5: { // create: [i32 time][i16 type][cs name][vi base][vi inc][vi window][vi N][N x vi uid][vi R][rounds] -> [vi result]
			in.readInt();
			Event e = new Event();
			e.cid = cid;
			e.type = in.readShort() & 0xffff;
			e.name = in.readString();
			e.base = in.readVarInt();
			e.increment = in.readVarInt();
			e.window = in.readVarInt();
			int n = in.readVarInt();
			for (int i = 0; i < n && i < 1000; i++) {
				e.players.add(in.readVarInt());
			}
			int rounds = in.readVarInt();
			for (int i = 0; i < rounds && i < 1000; i++) {
				Round r = readRound(in, n);
				if (r == null) {
					break;
				}
				e.rounds.add(r);
			}
			boolean ok = rank > 1 && !e.name.isEmpty() && n >= 2 && rounds > 0 && e.rounds.size() == rounds;
			if (ok) {
				e.id = ++lastEvent;
				events.put(e.id, e);
			}
			w.writeVarInt(ok ? 0 : 1);
			break;
		}
		case 6: { // delete: [i32 id] -> (nothing more: the client asks its list again)
			Event e = events.get(in.readInt());
			if (e != null && e.cid == cid && rank > 1) {
				events.remove(e.id);
			}
			break;
		}
		case 7: { // edit a round before it starts: [i32 id][vi round][i32 start][vi P][pairs] -> [i32 id][vi round][vi result]
			int id = in.readInt();
			int round = in.readVarInt();
			Event e = events.get(id);
			Round r = e == null ? null : readRound(in, e.players.size());
			boolean ok = r != null && e.cid == cid && rank > 1 && round >= 0 && round < e.rounds.size()
					&& System.currentTimeMillis() / 1000 < e.rounds.get(round).start;
			if (ok) {
				e.rounds.set(round, r);
				e.status++;
			}
			w.writeInt(id).writeVarInt(round).writeVarInt(ok ? 0 : 1);
			break;
		}
		default:
			return;
		}
		session.send(0x60, w.toByteArray());
	}

	/**
	 * Each player's wins, losses, draws and tiebreak (the points of the opponents met, in half
	 * points), in player order.
	 */
	private static int[][] scores(Event e) {
		int n = e.players.size();
		int[][] s = new int[n][4];
		List<int[]> games = new ArrayList<int[]>();
		for (Round r : e.rounds) {
			for (int i = 0; i < r.states.length; i++) {
				int st = r.states[i];
				if (st < 2 || st > 5) {
					continue;
				}
				s[r.pairings[i][0]][st == 2 ? 0 : st == 4 ? 2 : 1]++;
				s[r.pairings[i][1]][st == 3 ? 0 : st == 4 ? 2 : 1]++;
				games.add(r.pairings[i]);
			}
		}
		for (int[] g : games) {
			s[g[0]][3] += 2 * s[g[1]][0] + s[g[1]][2];
			s[g[1]][3] += 2 * s[g[0]][0] + s[g[0]][2];
		}
		return s;
	}
}
