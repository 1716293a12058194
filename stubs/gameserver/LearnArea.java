package gameserver;

import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveGenerator;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the game server stand-in (see GameServer): the puzzle books' unlocks and their purchase with
 * gold, bought answers, online puzzles (cmd 0x85, answered on 0x15) with each user's score, and the
 * world-watch chat rooms (0xa0).
 */
class LearnArea extends Area {
	/** The price of each chapter of a puzzle book (the app's Book_N_Rating); the first chapter is free. */
	static final int[] CHAPTER_PRICES = {0, 10};
	static final int BOOKS = 4;

	/**
	 * The online puzzle store, built at start: a position, the move the app plays there (the side to
	 * move), and the user's answers, which the app's chess core finds: every move that then mates.
	 */
	static final String[][] POSITIONS = {
			{"rnbqkbnr/pppp1ppp/8/4p3/8/5P2/PPPPP1PP/RNBQKBNR w KQkq - 0 2", "g2g4", "1000"},
			{"r1bqkbnr/pppp1ppp/2n5/4p2Q/2B1P3/8/PPPP1PPP/RNB1K1NR b KQkq - 3 3", "g8f6", "1100"},
			{"6k1/5ppp/4n3/8/8/8/5PPP/3R2K1 b - - 0 1", "e6g5", "1200"},
			{"k7/8/1K6/8/8/8/8/7Q b - - 0 1", "a8b8", "1300"}};

	/** One online puzzle: counters as the reply carries them, the tag mask, the FEN and the solution tree. */
	static class Puzzle {
		int id, rating, number, rights, attempts, avgMs, good, bad;
		long tags;
		String fen;
		byte[] solution;
	}

	final List<Puzzle> puzzles = new ArrayList<Puzzle>();
	/** Per uid: the unlock masks of the books, the puzzle score, the puzzle served, the puzzles seen, scored and voted. */
	final Map<Integer, int[]> bookMasks = new HashMap<Integer, int[]>();
	final Map<Integer, Integer> scores = new HashMap<Integer, Integer>();
	final Map<Integer, Puzzle> current = new HashMap<Integer, Puzzle>();
	final Map<Integer, Set<Integer>> seen = new HashMap<Integer, Set<Integer>>();
	final Map<Integer, Set<Integer>> scored = new HashMap<Integer, Set<Integer>>();
	final Map<Integer, Set<Integer>> voted = new HashMap<Integer, Set<Integer>>();
	/** World-watch rooms: page address -> sessions, and the room of each session. */
	final Map<String, Set<GameServer.Session>> rooms = new HashMap<String, Set<GameServer.Session>>();
	final Map<GameServer.Session, String> roomOf = new HashMap<GameServer.Session, String>();

	LearnArea(GameServer server) {
		super(server);
		for (String[] p : POSITIONS) {
			puzzles.add(puzzle(p[0], p[1], Integer.parseInt(p[2])));
		}
	}

	/** Builds a puzzle: the app's move (status 0), then each mating answer of the user (status 1). */
	private Puzzle puzzle(String fen, String appMove, int rating) {
		try {
			Position pos = MoveNotation.parseFen(fen);
			Move first = MoveNotation.parseMove(appMove);
			if (!MoveGenerator.instance.generateMoves(pos).contains(first)) {
				throw new IllegalArgumentException("not a legal move: " + appMove);
			}
			pos.makeMove(first, new MoveContext());
			List<Move> mates = new ArrayList<Move>();
			for (Move m : MoveGenerator.instance.generateMoves(pos)) {
				Position after = new Position(pos);
				after.makeMove(m, new MoveContext());
				GameResult r = MoveGenerator.instance.getResult(after, null);
				if (r == GameResult.WHITE_MATE || r == GameResult.BLACK_MATE) {
					mates.add(m);
				}
			}
			if (mates.isEmpty()) {
				throw new IllegalArgumentException("no mate after " + appMove);
			}
			ByteWriter tree = ByteWriter.create().writeVarInt(1).writeShort(Move.encode(first)).writeVarInt(0).writeVarInt(mates.size());
			for (Move m : mates) {
				tree.writeShort(Move.encode(m)).writeVarInt(1).writeVarInt(0);
			}
			Puzzle p = new Puzzle();
			p.id = puzzles.size() + 1;
			p.number = p.id;
			p.rating = rating;
			p.avgMs = 60000; // the expected time until solves are counted
			p.tags = 1; // bit 0: mate
			p.fen = fen;
			p.solution = tree.toByteArray();
			return p;
		} catch (FenException e) {
			throw new IllegalArgumentException(fen, e);
		}
	}

	private static Set<Integer> set(Map<Integer, Set<Integer>> map, int uid) {
		if (!map.containsKey(uid)) {
			map.put(uid, new HashSet<Integer>());
		}
		return map.get(uid);
	}

	private int score(int uid) {
		return scores.containsKey(uid) ? scores.get(uid) : 1200;
	}

	private Puzzle find(int id) {
		return id >= 1 && id <= puzzles.size() ? puzzles.get(id - 1) : null;
	}

	@Override
	void loggedOut(GameServer.Session session) throws IOException {
		leave(session);
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		int uid = session.uid;
		if (type == 0x23) {
			int sub = in.readInt();
			if (sub == 500) { // an answer bought for 1 gold: [int 2]; no reply but the balance
				if (!server.spendGold(uid, 1)) {
					server.pushGold(uid);
				}
				return true;
			}
			if (sub != 201 && sub != 251) {
				return false;
			}
			int book = in.readInt();
			if (book < 0 || book >= BOOKS) {
				return true;
			}
			if (!bookMasks.containsKey(uid)) {
				bookMasks.put(uid, new int[] {1, 1, 1, 1});
			}
			int[] masks = bookMasks.get(uid);
			if (sub == 201) { // unlock state: [int book] -> [int 201][int book][int mask]
				session.send(0x23, ByteWriter.create().writeInt(201).writeInt(book).writeInt(masks[book]).toByteArray());
				return true;
			}
			// buy a chapter: [int book][int chapter] -> [int 251][int book][int mask][int cost, < 0 short of gold]
			int chapter = in.readInt();
			int cost = 0;
			if (chapter >= 0 && chapter < CHAPTER_PRICES.length && (masks[book] & 1 << chapter) == 0) {
				cost = server.spendGold(uid, CHAPTER_PRICES[chapter]) ? CHAPTER_PRICES[chapter] : -1;
				if (cost >= 0) {
					masks[book] |= 1 << chapter;
				}
			}
			session.send(0x23, ByteWriter.create().writeInt(251).writeInt(book).writeInt(masks[book]).writeInt(cost).toByteArray());
			return true;
		}
		if (type == 0x85) {
			onlinePuzzle(session, in.readVarInt(), in);
			return true;
		}
		if (type == 0xa0) { // world-watch chat: [vi op][text]: 1 join the page's room, 0 say, 2 leave
			int op = in.readVarInt();
			String text = in.readString();
			if (op == 1) {
				leave(session);
				if (!rooms.containsKey(text)) {
					rooms.put(text, new LinkedHashSet<GameServer.Session>());
				}
				rooms.get(text).add(session);
				roomOf.put(session, text);
				viewers(text);
			} else if (op == 2) {
				leave(session);
			} else if (op == 0 && roomOf.containsKey(session)) {
				byte[] body = ByteWriter.create().writeVarInt(0).writeVarInt(uid).writeCString(text).toByteArray();
				for (GameServer.Session s : rooms.get(roomOf.get(session))) {
					s.send(0xa0, body);
				}
			}
			return true;
		}
		return false;
	}

	/** Online puzzles, cmd 0x85: 1 the next puzzle, 2 a result, 3 a vote, 4 tags, 5 (at each start) nothing to answer. */
	private void onlinePuzzle(GameServer.Session session, int sub, ByteReader in) throws IOException {
		int uid = session.uid;
		if (sub == 1) { // -> 0x15 [1][id][rating][author][number][rights][attempts][avg ms][good][bad][vl tags][fen][len][tree]
			Puzzle p = current.get(uid);
			if (p == null || set(scored, uid).contains(p.id)) {
				p = null;
				for (Puzzle q : puzzles) {
					if (!set(seen, uid).contains(q.id)) {
						p = q;
						break;
					}
				}
				if (p == null) { // all seen: round again
					int last = current.containsKey(uid) ? current.get(uid).id : 0;
					p = puzzles.get(last % puzzles.size());
				}
				current.put(uid, p);
				set(seen, uid).add(p.id);
			}
			session.send(0x15, ByteWriter.create().writeVarInt(1).writeVarInt(p.id).writeVarInt(p.rating).writeVarInt(0)
					.writeVarInt(p.number).writeVarInt(p.rights).writeVarInt(p.attempts).writeVarInt(p.avgMs)
					.writeVarInt(p.good).writeVarInt(p.bad).writeVarLong(p.tags).writeCString(p.fen)
					.writeVarInt(p.solution.length).writeBytes(p.solution).toByteArray());
		} else if (sub == 2) { // [id][result: 1 solved, 2 failed][ms] -> 0x15 [2][id][score][delta]; a puzzle counts once
			Puzzle p = find(in.readVarInt());
			int result = in.readVarInt();
			int ms = in.readVarInt();
			if (p == null) {
				return;
			}
			int delta = 0;
			if (set(seen, uid).contains(p.id) && set(scored, uid).add(p.id)) {
				boolean solved = result == 1;
				double expected = 1 / (1 + Math.pow(10, (p.rating - score(uid)) / 400.0));
				delta = (int) Math.round(32 * ((solved ? 1 : 0) - expected));
				scores.put(uid, score(uid) + delta);
				p.avgMs = (int) (((long) p.avgMs * p.attempts + Math.max(0, ms)) / (p.attempts + 1));
				p.attempts++;
				p.rights += solved ? 1 : 0;
			}
			session.send(0x15, ByteWriter.create().writeVarInt(2).writeVarInt(p.id).writeVarInt(score(uid)).writeVarInt(delta).toByteArray());
		} else if (sub == 3) { // a vote: [id][1 good, 0 bad], once per user
			Puzzle p = find(in.readVarInt());
			int good = in.readVarInt();
			if (p != null && set(seen, uid).contains(p.id) && set(voted, uid).add(p.id)) {
				p.good += good == 1 ? 1 : 0;
				p.bad += good == 1 ? 0 : 1;
			}
		} else if (sub == 4) { // tags of a solved puzzle: [id][vl add][vl remove]
			Puzzle p = find(in.readVarInt());
			long add = in.readVarLong();
			long remove = in.readVarLong();
			if (p != null && set(scored, uid).contains(p.id)) {
				p.tags = (p.tags | add) & ~remove;
			}
		}
	}

	/** Takes a session out of its world-watch room. */
	private void leave(GameServer.Session session) throws IOException {
		String page = roomOf.remove(session);
		if (page != null) {
			rooms.get(page).remove(session);
			viewers(page);
		}
	}

	/** Tells a room its number of viewers: 0xa0 [3][count]. */
	private void viewers(String page) throws IOException {
		Set<GameServer.Session> room = rooms.get(page);
		for (GameServer.Session s : room) {
			s.send(0xa0, ByteWriter.create().writeVarInt(3).writeVarInt(room.size()).toByteArray());
		}
		if (room.isEmpty()) {
			rooms.remove(page);
		}
	}
}
