package gameserver;

import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveGenerator;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.util.codec.ByteWriter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the game server stand-in (see GameArea): one game, running or finished, kept with the app's
 * chess core (com.zebra.ichess.game.core) from the standard start, and the records the client reads of it.
 */
class Game {
	final long id;
	final int type, base, increment, white, black;
	final String whiteName, blackName;
	final int whiteRating, blackRating;
	/** Start time in seconds. */
	final long date;
	final GameArea.FinishListener listener;
	/** The clocks in tenths of a second (white, black) as last reported, and when the last move came (ms). */
	final int[] clocks = new int[2];
	long lastMoveAt = System.currentTimeMillis();
	/** The move codes so far, and the position with the positions before it. */
	final List<Short> moves = new ArrayList<Short>();
	Position position = new Position(MoveNotation.STANDARD);
	final List<Position> history = new ArrayList<Position>();
	/** Per side (0 white, 1 black): the modes asked since the last move, bit 1 take-back, bit 2 draw. */
	final int[] offers = new int[2];
	/** The side that asked for a take-back first, -1 for none. */
	int takeBackBy = -1;
	/** Per side: since when the player has been disconnected (ms), 0 while connected. */
	final long[] offlineSince = new long[2];
	/** Watching sessions. */
	final Set<GameServer.Session> spectators = new LinkedHashSet<GameServer.Session>();
	/** 0 while running; then 1 white won, 2 black won, 3 draw, and the reason. */
	int result, reason;
	/** Move accuracy the players' apps reported after the game (28/0x10), -1 unknown. */
	int whiteAccuracy = -1, blackAccuracy = -1;

	Game(long id, int type, int base, int increment, Account white, Account black, GameArea.FinishListener listener) {
		this.id = id;
		this.type = type;
		this.base = base;
		this.increment = increment;
		this.white = white.uid;
		this.black = black.uid;
		this.whiteName = white.nickname;
		this.blackName = black.nickname;
		this.whiteRating = white.rating;
		this.blackRating = black.rating;
		this.listener = listener;
		date = System.currentTimeMillis() / 1000;
		clocks[0] = clocks[1] = base * 600;
	}

	boolean isRunning() {
		return result == 0;
	}

	/** 0 white, 1 black, -1 for someone else. */
	int sideOf(int uid) {
		return uid == white ? 0 : uid == black ? 1 : -1;
	}

	int uidOf(int side) {
		return side == 0 ? white : black;
	}

	/** The clock of a side now: the side to move loses the time since the last move. */
	int clock(int side) {
		int c = clocks[side];
		if (isRunning() && side == (position.whiteToMove ? 0 : 1)) {
			c -= (int) ((System.currentTimeMillis() - lastMoveAt) / 100);
		}
		return Math.max(0, Math.min(0xffff, c));
	}

	/** Plays a move code when it is legal here; false otherwise. */
	boolean play(short code) {
		Move move = Move.decode(code & 0xffff);
		if (!MoveGenerator.instance.generateMoves(position).contains(move)) {
			return false;
		}
		history.add(new Position(position));
		position.makeMove(move, new MoveContext());
		moves.add(code);
		offers[0] = offers[1] = 0;
		takeBackBy = -1;
		lastMoveAt = System.currentTimeMillis();
		return true;
	}

	/** Takes back the last n moves (replayed from the start). */
	void takeBack(int n) {
		List<Short> kept = new ArrayList<Short>(moves.subList(0, moves.size() - n));
		moves.clear();
		history.clear();
		position = new Position(MoveNotation.STANDARD);
		for (short code : kept) {
			play(code);
		}
		offers[0] = offers[1] = 0;
		takeBackBy = -1;
		lastMoveAt = System.currentTimeMillis();
	}

	/** The state the chess core gives the position (mate, stalemate, the draws by rule). */
	GameResult state() {
		return MoveGenerator.instance.getResult(position, history);
	}

	private ByteWriter writeMoves(ByteWriter w) {
		for (short code : moves) {
			w.writeShort(code);
		}
		return w;
	}

	/** The game start 0x17 for one side (0 white, 1 black, 2 a spectator), with the moves so far. */
	byte[] start(int side) {
		ByteWriter w = ByteWriter.create().writeLong(id).writeShort((short) type).writeByte((byte) 0).writeByte((byte) 0)
				.writeLong(date).writeByte((byte) side).writeByte((byte) base).writeByte((byte) increment).writeByte((byte) 0)
				.writeInt(white).writeCString(whiteName).writeInt(whiteRating).writeShort((short) clock(0))
				.writeInt(black).writeCString(blackName).writeInt(blackRating).writeShort((short) clock(1))
				.writeByte((byte) moves.size());
		return writeMoves(w).writeByte((byte) 0).writeByte((byte) 0).toByteArray();
	}

	/** The resync answer 0x05: both clocks, white's first, and all moves. */
	byte[] resync() {
		return writeMoves(ByteWriter.create().writeShort((short) clock(0)).writeShort((short) clock(1))).toByteArray();
	}

	/** A row of the watch list (0x26/3). */
	void writeLiveRow(ByteWriter w) {
		w.writeVarLong(id).writeVarInt(type).writeVarLong(date).writeVarInt(base).writeVarInt(increment)
				.writeVarInt(white).writeVarInt(whiteRating).writeVarInt(black).writeVarInt(blackRating);
	}

	/** The content of a finished game for my games (0x24/111). */
	byte[] summary() {
		ByteWriter w = ByteWriter.create().writeVarInt(111).writeVarLong(id).writeVarInt(white).writeVarInt(black)
				.writeVarLong(date).writeVarInt(type).writeVarInt(result).writeVarInt(base).writeVarInt(increment)
				.writeCString(whiteName).writeVarInt(whiteRating).writeCString(blackName).writeVarInt(blackRating)
				.writeVarInt(moves.size());
		return writeMoves(w).toByteArray();
	}

	/** The game found by its number (0x23/111), fixed widths. */
	byte[] found() {
		ByteWriter w = ByteWriter.create().writeInt(111).writeLong(id).writeInt(white).writeInt(black).writeLong(date)
				.writeShort((short) type).writeShort((short) result).writeByte((byte) base).writeByte((byte) increment)
				.writeCString(whiteName).writeInt(whiteRating).writeCString(blackName).writeInt(blackRating)
				.writeByte((byte) moves.size());
		return writeMoves(w).toByteArray();
	}
}
