package com.zebra.ichess.game.core;

import com.zebra.ichess.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A game: its header tags, a tree of moves with variations, comments and NAGs, a current node to
 * step through the moves, PGN in and out, the game state by the rules, and a chess clock.
 */
public class GameNavigator {
	public final Tree tree = new Tree();
	public final Clock clock;
	private final TokenListener listener;
	private boolean notifyChanges = true;
	private GameOptions shownWith;

	/**
	 * listener gets the PGN tokens again after each change (once render has been called);
	 * timeControl and increment are in ms, movesPerSession 0 for one session.
	 */
	public GameNavigator(TokenListener listener, int timeControl, int movesPerSession, int increment) {
		this.listener = listener;
		clock = new Clock(timeControl, movesPerSession, increment);
		reset();
	}

	/** Header tags, the move tree and the current node. */
	public class Tree {
		public String event, site, date, round, white, black, result;
		/** Tags other than the seven above, SetUp and FEN, in reading order. */
		final Map<String, String> tags = new LinkedHashMap<String, String>();
		public Position startPosition, position;
		public NagUtils rootNode, currentNode;

		void clear(Position start) {
			event = site = date = round = white = black = "?";
			result = "*";
			tags.clear();
			startPosition = new Position(start);
			rootNode = new NagUtils(null, null, "", startPosition);
			goToNode(rootNode);
		}

		public void goToNode(NagUtils node) {
			currentNode = node;
			position = node.position;
		}

		/** Goes to the i-th child of the current node (0 = main line). */
		public void goToChild(int i) {
			if (i < currentNode.children.size())
				goToNode(currentNode.children.get(i));
		}

		/** Sets tags from a map: the seven roster tags to their fields, others kept as extra tags. */
		public void setTags(Map<String, String> map) {
			for (Map.Entry<String, String> e : map.entrySet())
				setTag(e.getKey(), e.getValue());
			changed();
		}

		void setTag(String name, String value) {
			if (value == null)
				value = "?";
			if (name.equals("Event"))
				event = value;
			else if (name.equals("Site"))
				site = value;
			else if (name.equals("Date"))
				date = value;
			else if (name.equals("Round"))
				round = value;
			else if (name.equals("White"))
				white = value;
			else if (name.equals("Black"))
				black = value;
			else if (name.equals("Result"))
				result = value;
			else
				tags.put(name, value);
		}

		/** Puts all tags into map. */
		public void getHeaders(Map<String, String> map) {
			map.put("Event", event);
			map.put("Site", site);
			map.put("Date", date);
			map.put("Round", round);
			map.put("White", white);
			map.put("Black", black);
			map.put("Result", result);
			map.putAll(tags);
		}

		/** Result by side code: 1 white won, 2 black won, 3 draw, else unfinished. */
		public void setResult(int side) {
			result = side == 1 ? "1-0" : side == 2 ? "0-1" : side == 3 ? "1/2-1/2" : "*";
		}

		/** SAN, NAG and comment of the current move. */
		public MoveRecord getMoveInfo() {
			MoveRecord r = new MoveRecord();
			r.move = currentNode.san;
			r.nag = currentNode.nag;
			r.comment = currentNode.comment;
			return r;
		}

		/** Sets the NAG and comment of the current move. */
		public void setMoveInfo(MoveRecord r) {
			currentNode.nag = r.nag;
			currentNode.comment = r.comment == null ? "" : r.comment;
			changed();
		}

		/** Sends the game as tokens to the listener, with the parts options.display selects. */
		public void render(GameOptions options, TokenListener out) {
			if (out == listener)
				shownWith = options;
			out.reset();
			tokens(options.display, out);
		}

		/** The game as PGN text, with the parts options.export selects. */
		public String toPgn(GameOptions options) {
			PgnWriter w = new PgnWriter();
			tokens(options.export, w);
			return w.sb.toString();
		}

		private void tokens(GameOptions.Parts parts, TokenListener out) {
			Map<String, String> ordered = new LinkedHashMap<String, String>();
			getHeaders(ordered);
			if (startPosition.setUp || !startPosition.equals(MoveNotation.STANDARD)) {
				if (startPosition.variant)
					ordered.put("Variant", "Chess960");
				ordered.put("SetUp", "1");
				ordered.put("FEN", startPosition.toString());
			}
			for (Map.Entry<String, String> e : ordered.entrySet()) {
				String name = e.getKey().trim();
				if (name.length() == 0)
					continue;
				out.onToken(null, 4, "[");
				out.onToken(null, 1, name);
				out.onToken(null, 0, e.getValue());
				out.onToken(null, 5, "]");
			}
			line(rootNode, parts, out, true);
			if (result.equals("*"))
				out.onToken(null, 3, "*");
			else
				out.onToken(null, 1, result);
			out.onToken(null, 11, "");
		}

		/** Writes the line that starts with the children of node; first: a move number is due. */
		private void line(NagUtils node, GameOptions.Parts parts, TokenListener out, boolean first) {
			boolean numberDue = first;
			while (node.next() != null) {
				NagUtils main = node.next();
				numberDue = move(main, parts, out, numberDue);
				if (parts.variations)
					for (int i = 1; i < node.children.size(); i++) {
						out.onToken(node, 6, "(");
						move(node.children.get(i), parts, out, true);
						line(node.children.get(i), parts, out, false);
						out.onToken(node, 7, ")");
						numberDue = true;
					}
				node = main;
			}
		}

		/** Writes one move with its notes; returns whether the next move needs its number. */
		private boolean move(NagUtils n, GameOptions.Parts parts, TokenListener out, boolean numberDue) {
			Position before = n.parent.position;
			if (parts.comments && n.preComment.length() > 0) {
				out.onToken(n, 10, n.preComment);
				numberDue = true;
			}
			if (before.whiteToMove || numberDue) {
				out.onToken(n, 1, Integer.toString(before.fullMoveNumber));
				for (int i = before.whiteToMove ? 1 : 3; i > 0; i--)
					out.onToken(n, 2, ".");
			}
			out.onToken(n, 9, n.san);
			numberDue = false;
			if (parts.nags && n.nag != 0)
				out.onToken(n, 8, Integer.toString(n.nag));
			if (parts.comments && n.comment.length() > 0) {
				out.onToken(n, 10, n.comment);
				numberDue = true;
			}
			return numberDue;
		}
	}

	/** Remaining time of both sides; the side to move is the one whose clock runs. */
	public class Clock {
		private final int[] remaining = new int[2];
		private final int base, movesPerSession, increment;
		private long startedAt = -1;

		Clock(int base, int movesPerSession, int increment) {
			this.base = base;
			this.movesPerSession = movesPerSession;
			this.increment = increment;
			remaining[0] = remaining[1] = base;
		}

		/** Time left of one side at the time now (ms), counting the running clock. */
		public long remainingAt(boolean white, long now) {
			long r = remaining[white ? 0 : 1];
			if (startedAt >= 0 && white == tree.position.whiteToMove)
				r -= now - startedAt;
			return r;
		}

		public int remaining(boolean white) {
			return remaining[white ? 0 : 1];
		}

		public void setRemaining(boolean white, int ms) {
			remaining[white ? 0 : 1] = ms;
		}

		/** Starts timing the side to move from now. */
		public void syncTime(long now) {
			startedAt = now;
		}

		/** Charges the time since the last sync to the side to move. */
		public void syncTimeLeft(long now) {
			if (startedAt >= 0)
				remaining[tree.position.whiteToMove ? 0 : 1] -= now - startedAt;
			startedAt = now;
		}

		public boolean isTimeOver() {
			return base > 0 && remainingAt(tree.position.whiteToMove, System.currentTimeMillis()) <= 0;
		}

		/** A move by white (or black) was made: charge its time, add the increment and session time. */
		void moved(boolean white, int fullMoveNumber) {
			if (startedAt < 0)
				return;
			long now = System.currentTimeMillis();
			int side = white ? 0 : 1;
			remaining[side] += increment - (int) (now - startedAt);
			if (movesPerSession > 0 && fullMoveNumber % movesPerSession == 0)
				remaining[side] += base;
			startedAt = now;
		}
	}

	/** A new game from the standard start position. */
	public void reset() {
		tree.clear(MoveNotation.STANDARD);
		changed();
	}

	/** A new game from the given start position (the header tags stay). */
	public void setStartPosition(Position start) {
		tree.startPosition = new Position(start);
		tree.rootNode = new NagUtils(null, null, "", tree.startPosition);
		tree.goToNode(tree.rootNode);
		changed();
	}

	public void setNotifyChanges(boolean notify) {
		notifyChanges = notify;
	}

	private void changed() {
		if (notifyChanges && listener != null && shownWith != null)
			tree.render(shownWith, listener);
	}

	/** Records how the game ended, as a Termination tag. */
	public void setTermination(String termination) {
		tree.tags.put("Termination", termination);
	}

	/**
	 * Plays a move given as SAN, UCI or "--" (null move) from the current node: an existing child
	 * with that move is entered, else the move is added (as a variation when the node has
	 * children). Returns false, changing nothing, when the text is no legal move.
	 */
	public boolean addMove(String text) {
		if (text == null)
			return false;
		text = text.trim();
		if (text.equals("--") || text.equals("0000"))
			return addMove(new Move(0, 0, 0), "");
		Move m = MoveNotation.parseSan(tree.position, text);
		return m != null && addMove(m, "");
	}

	/** Plays a legal move (or the null move) from the current node; comment goes after it. */
	public boolean addMove(Move move, String comment) {
		NagUtils node = tree.currentNode;
		Position pos = node.position;
		ArrayList<Move> legal = null;
		if (!move.isNull()) {
			legal = MoveGenerator.instance.generateMoves(pos);
			move = MoveNotation.match(pos, move, legal);
			if (move == null)
				return false;
		}
		for (NagUtils child : node.children)
			if (child.move.equals(move)) {
				tree.goToNode(child);
				return true;
			}
		String san = move.isNull() ? "--" : MoveNotation.format(pos, move, false, legal);
		Position next = new Position(pos);
		next.makeMove(move, new MoveContext());
		NagUtils child = new NagUtils(node, move, san, next);
		if (comment != null)
			child.comment = comment;
		node.children.add(child);
		tree.goToNode(child);
		clock.moved(pos.whiteToMove, pos.fullMoveNumber);
		changed();
		return true;
	}

	/** Deletes the current move with all that follows it and goes back one move. */
	public void deleteMove() {
		NagUtils node = tree.currentNode;
		if (node.parent == null)
			return;
		node.parent.children.remove(node);
		tree.goToNode(node.parent);
		changed();
	}

	/** The move that led to the current position, or null at the start. */
	public Move getCurrentMove() {
		return tree.currentNode.move;
	}

	/** The main-line move after the current position, or null. */
	public Move getNextMove() {
		NagUtils next = tree.currentNode.next();
		return next == null ? null : next.move;
	}

	public boolean hasNextMove() {
		return tree.currentNode.next() != null;
	}

	/** Steps one main-line move forward; false at the end of the line. */
	public boolean goForward() {
		if (!hasNextMove())
			return false;
		tree.goToNode(tree.currentNode.next());
		return true;
	}

	/** Steps one move back; false at the start. */
	public boolean goBack() {
		if (tree.currentNode.parent == null)
			return false;
		tree.goToNode(tree.currentNode.parent);
		return true;
	}

	/** The moves from the start to the current position. */
	public List<Move> moves() {
		ArrayList<Move> list = new ArrayList<Move>();
		for (NagUtils n = tree.currentNode; n.parent != null; n = n.parent)
			list.add(0, n.move);
		return list;
	}

	/** The current position (shared with the tree: copy it before changing it). */
	public Position getPosition() {
		return tree.position;
	}

	/** Mate, stalemate, draw by material, 50 moves or repetition in the current position, or ALIVE. */
	public GameResult getGameResult() {
		List<Position> history = new ArrayList<Position>();
		for (NagUtils n = tree.currentNode.parent; n != null; n = n.parent)
			history.add(n.position);
		return MoveGenerator.instance.getResult(tree.position, history);
	}

	public boolean isDraw() {
		if ("1/2-1/2".equals(tree.result))
			return true;
		GameResult r = getGameResult();
		return r != GameResult.ALIVE && r != GameResult.WHITE_MATE && r != GameResult.BLACK_MATE;
	}

	public boolean isWhiteWon() {
		return "1-0".equals(tree.result) || getGameResult() == GameResult.WHITE_MATE;
	}

	public boolean isBlackWon() {
		return "0-1".equals(tree.result) || getGameResult() == GameResult.BLACK_MATE;
	}

	/**
	 * Reads the first game of a PGN text (tags, moves, variations, comments, NAGs, the parts
	 * options.input selects) and goes to its start.
	 */
	public void loadPgn(String pgn, GameOptions options) throws FenException {
		boolean notify = notifyChanges;
		notifyChanges = false;
		try {
			new PgnReader(pgn, options.input).read();
		} finally {
			notifyChanges = notify;
		}
		tree.goToNode(tree.rootNode);
		changed();
	}

	/** Builds PGN text from tokens. */
	private static class PgnWriter implements TokenListener {
		final StringBuilder sb = new StringBuilder();
		int prev = 11, lineStart;

		public void onToken(NagUtils node, int type, String token) {
			if (prev == 5 && type != 4)
				nl();
			switch (type) {
			case 0:
				sb.append(" \"").append(token.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
				break;
			case 4:
				sb.append('[');
				break;
			case 5:
				sb.append(']');
				nl();
				break;
			case 1: // a move number keeps room for its move on the line
				word(token, prev != 4 && prev != 6, prev != 4 && token.matches("[0-9]+") ? 10 : 0);
				break;
			case 2:
				sb.append('.');
				break;
			case 3:
				word("*", true);
				break;
			case 6:
				word("(", true);
				break;
			case 7:
				sb.append(')');
				break;
			case 8:
				word("$" + token, true);
				break;
			case 9:
				word(token, prev != 6);
				break;
			case 10:
				word("{" + token.replace("}", "") + "}", prev != 6);
				break;
			case 11:
				nl();
				break;
			}
			prev = type;
		}

		private void word(String w, boolean space) {
			word(w, space, 0);
		}

		private void word(String w, boolean space, int reserve) {
			if (sb.length() - lineStart + w.length() + reserve >= 79 && sb.length() > lineStart)
				nl();
			else if (space && sb.length() > lineStart)
				sb.append(' ');
			sb.append(w);
		}

		private void nl() {
			sb.append('\n');
			lineStart = sb.length();
		}

		public void reset() {
		}
	}

	/** Reads PGN text into the tree. */
	private class PgnReader {
		private final String s;
		private final GameOptions.Parts parts;
		private int i;

		PgnReader(String s, GameOptions.Parts parts) {
			this.s = s == null ? "" : s;
			this.parts = parts;
		}

		private FenException error(String what) {
			return new FenException(R.string.pgn_error_syntax, what + " at " + i);
		}

		void read() throws FenException {
			Map<String, String> tags = new LinkedHashMap<String, String>();
			skip();
			while (i < s.length() && s.charAt(i) == '[') {
				i++;
				skip();
				int st = i;
				while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '"' && s.charAt(i) != ']')
					i++;
				String name = s.substring(st, i);
				skip();
				String value = "";
				if (i < s.length() && s.charAt(i) == '"')
					value = quoted();
				skip();
				if (i >= s.length() || s.charAt(i) != ']')
					throw error("tag not closed");
				i++;
				tags.put(name, value);
				skip();
			}
			tree.clear(MoveNotation.STANDARD);
			Position start = MoveNotation.STANDARD;
			if (tags.containsKey("FEN"))
				start = MoveNotation.parseFen(tags.remove("FEN"));
			tags.remove("SetUp");
			String variant = tags.remove("Variant");
			if (variant != null && variant.toLowerCase().replace(" ", "").contains("960")) {
				start = new Position(start);
				start.variant = true;
			}
			setStartPosition(start);
			for (Map.Entry<String, String> e : tags.entrySet())
				tree.setTag(e.getKey(), e.getValue());
			moves(tree.rootNode, 0);
		}

		/** Reads the moves of a line that starts after node until ')' or the end of the game. */
		private void moves(NagUtils node, int depth) throws FenException {
			NagUtils last = null; // the node the last move made, for a variation that follows
			String pending = "";
			tree.goToNode(node);
			while (true) {
				skip();
				if (i >= s.length())
					return;
				char c = s.charAt(i);
				if (c == '{') {
					int end = s.indexOf('}', i);
					if (end < 0)
						throw error("comment not closed");
					String text = s.substring(i + 1, end).trim();
					i = end + 1;
					if (!parts.comments)
						continue;
					if (last == null)
						pending = join(pending, text);
					else
						last.comment = join(last.comment, text);
				} else if (c == ';') {
					while (i < s.length() && s.charAt(i) != '\n')
						i++;
				} else if (c == '(') {
					i++;
					if (last == null)
						throw error("variation without a move");
					if (parts.variations) {
						moves(last.parent, depth + 1);
						tree.goToNode(last);
					} else {
						skipVariation();
					}
				} else if (c == ')') {
					if (depth == 0)
						throw error("unbalanced ')'");
					i++;
					return;
				} else if (c == '$') {
					int st = ++i;
					while (i < s.length() && Character.isDigit(s.charAt(i)))
						i++;
					if (st == i)
						throw error("bad NAG");
					if (parts.nags && last != null)
						last.nag = Integer.parseInt(s.substring(st, i));
				} else if (c == '*') {
					i++;
					if (depth == 0)
						return;
				} else if (c == '[') {
					if (depth == 0)
						return; // the next game starts
					throw error("tag inside a variation");
				} else {
					int st = i;
					while (i < s.length() && "{}()[];$\"".indexOf(s.charAt(i)) < 0 && !Character.isWhitespace(s.charAt(i)))
						i++;
					String word = s.substring(st, i);
					if (word.equals("1-0") || word.equals("0-1") || word.equals("1/2-1/2") || word.equals("½-½")) {
						if (depth == 0) {
							if ("*".equals(tree.result) || "?".equals(tree.result))
								tree.result = word.equals("½-½") ? "1/2-1/2" : word;
							return;
						}
						continue;
					}
					word = word.replaceFirst("^[0-9]*\\.+", "");
					if (word.length() == 0 || word.matches("[0-9]+"))
						continue;
					int suffix = word.length();
					while (suffix > 0 && "!?".indexOf(word.charAt(suffix - 1)) >= 0)
						suffix--;
					String nag = word.substring(suffix);
					word = word.substring(0, suffix);
					if (word.length() == 0) {
						if (parts.nags && last != null)
							last.nag = NagUtils.getNagValue(nag);
						continue;
					}
					if (!addMove(word))
						throw error("illegal move " + word);
					last = tree.currentNode;
					if (parts.nags && nag.length() > 0)
						last.nag = NagUtils.getNagValue(nag);
					if (pending.length() > 0) {
						last.preComment = pending;
						pending = "";
					}
				}
			}
		}

		private String join(String a, String b) {
			return a.length() == 0 ? b : a + " " + b;
		}

		private void skipVariation() throws FenException {
			int depth = 1;
			while (depth > 0) {
				if (i >= s.length())
					throw error("variation not closed");
				char c = s.charAt(i++);
				if (c == '{') {
					int end = s.indexOf('}', i);
					if (end < 0)
						throw error("comment not closed");
					i = end + 1;
				} else if (c == '(') {
					depth++;
				} else if (c == ')') {
					depth--;
				}
			}
		}

		private String quoted() throws FenException {
			StringBuilder sb = new StringBuilder();
			i++;
			while (i < s.length() && s.charAt(i) != '"') {
				if (s.charAt(i) == '\\' && i + 1 < s.length())
					i++;
				sb.append(s.charAt(i++));
			}
			if (i >= s.length())
				throw error("string not closed");
			i++;
			return sb.toString();
		}

		/** Skips white space and escape lines ('%' at the start of a line). */
		private void skip() {
			while (i < s.length()) {
				char c = s.charAt(i);
				if (c == '%' && (i == 0 || s.charAt(i - 1) == '\n')) {
					while (i < s.length() && s.charAt(i) != '\n')
						i++;
				} else if (Character.isWhitespace(c) || c == '\uFEFF') {
					i++;
				} else {
					return;
				}
			}
		}
	}
}
