/*
 * Converts games between the packed move bytes kept in entities and other forms: PGN text, a
 * compact character string, and the final position. Each move is a 16-bit little-endian short read
 * through ByteReader and turned into a Move. Replaying a list means feeding each move's text to a
 * fresh GameNavigator, whose tree then supplies the PGN or the end position. moveListToBytes walks
 * a navigator's moves the other way and returns it to where it stood.
 */
package com.zebra.ichess.util;

import android.text.format.DateFormat;

import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.pgn.PgnEntity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRecordCodec {
	public static String encodePgn(PgnEntity entity) {
		GameNavigator navigator = new GameNavigator(null, 0, 0, 0);
		// Only set-up games get a start position; the others keep the navigator's own start.
		if (entity.isSetUp()) {
			Position position = Position.fromBytes(entity.getStartPosition());
			position.setSetUp(true);
			navigator.setStartPosition(position);
		}
		navigator.tree.event = entity.getName();
		navigator.tree.date = entity.getDate();
		navigator.tree.site = entity.getSite();
		navigator.tree.round = entity.getRound();
		navigator.tree.white = entity.getWhite();
		navigator.tree.black = entity.getBlack();
		ByteReader byteReader = ByteReader.wrap(entity.getMoveData());
		// Two bytes per move, so an odd last byte is ignored: 7 bytes give 3 moves.
		int moveCount = entity.getMoveData().length / 2;
		int i = 0;
		while (true) {
			if (i < moveCount) {
				navigator.addMove(Move.decode(byteReader.readShort()).toString());
				i++;
			} else {
				break;
			}
		}
		navigator.tree.result = entity.getResult();
		return navigator.tree.toPgn(new GameOptions());
	}

	public static String bytesToString(byte[] bs) {
		StringBuffer buffer = new StringBuffer();
		ByteReader byteReader = ByteReader.wrap(bs);
		// two characters per move, a third one from 'p' upwards for a promotion
		for (int i = 0; i < bs.length / 2; i++) {
			Move move = Move.decode(byteReader.readShort());
			// Squares 0..63 map to '0'..'o', all below 'p', which is how stringToBytes tells a
			// promotion character from the next move's first square; for example, 12 to 28 gives
			// "<L".
			buffer.append((char) ('0' + move.from));
			buffer.append((char) ('0' + move.to));
			if (move.promotion != 0) {
				// A promotion value k becomes 'p'+k; 0 means no promotion and writes nothing.
				buffer.append((char) (move.promotion + 'p'));
			}
		}
		return buffer.toString();
	}

	public static void decodeInto(GameEntity entity) {
		GameNavigator navigator = new GameNavigator(null, 0, 0, 0);
		navigator.setStartPosition(entity.toGameRecord());
		ByteReader byteReader = ByteReader.wrap(entity.getMoveData());
		int moveCount = entity.getMoveData().length / 2;
		int i = 0;
		while (true) {
			if (i < moveCount) {
				navigator.addMove(Move.decode(byteReader.readShort()).toString());
				i++;
			} else {
				break;
			}
		}
		// The hash is the byte form of the position after the last move, replayed from
		// entity.toGameRecord().
		entity.setHash(Position.toBytes(navigator.getPosition()));
	}

	public static byte[] moveListToBytes(GameNavigator gameNavigator) {
		// The current node is saved so the navigator can be put back after the walk.
		NagUtils initialState = gameNavigator.tree.currentNode;
		// rewind to the first move
		while (gameNavigator.getCurrentMove() != null) {
			gameNavigator.goBack();
		}

		ByteWriter byteWriter = ByteWriter.create();
		while (gameNavigator.hasNextMove()) {
			gameNavigator.goForward();
			Move move = gameNavigator.getCurrentMove();
			// Null moves are left out, so the bytes hold only real moves.
			if (move != null && !move.isNull()) {
				byteWriter.writeShort(Move.encode(move));
			}
		}

		// Puts the caller's tree back on the node it was on.
		gameNavigator.tree.goToNode(initialState);

		return byteWriter.toByteArray();
	}

	public static byte[] stringToBytes(String moves) {
		char[] chars = moves.toCharArray();
		ByteWriter byteWriter = ByteWriter.create();
		for (int i = 0; i < chars.length; i += 2) {
			// A third character at or above 'p' is a promotion: "<Lq" gives 12 to 28 with
			// promotion 1, and i then advances by 3 in all.
			boolean plain = i + 2 >= chars.length || chars[i + 2] < 'p';
			byteWriter.writeShort(Move.encode(new Move(chars[i] - '0', chars[i + 1]
					- '0', plain ? 0 : chars[i + 2] - 'p')));
			if (!plain) {
				i++;
			}
		}
		return byteWriter.toByteArray();
	}

	public static String encodeGame(GameEntity entity) {
		GameNavigator navigator = new GameNavigator(null, 0, 0, 0);
		Position position = entity.toGameRecord();
		// A game from the standard start gets no start position set; any other game keeps its own.
		if (!MoveNotation.STANDARD.equals(position)) {
			navigator.setStartPosition(position);
		}
		navigator.tree.event = "国象联盟" + entity.getTournamentName();
		navigator.tree.date = DateFormat.format("yyyy.MM.dd", entity.getDate())
				.toString();
		navigator.tree.site = entity.getId() + "";
		navigator.tree.round = "1";
		// Names carry the player id in brackets, as in name(1234).
		navigator.tree.white = entity.getWhitePlayer() + "(" + entity.getWhiteId() + ")";
		navigator.tree.black = entity.getBlackPlayer() + "(" + entity.getBlackId() + ")";
		Map<String, String> args = new LinkedHashMap<String, String>();
		if (MoveNotation.STANDARD.equals(position)) {
			// The book result is split on ';' with the ECO code first and the opening name second;
			// the lookup is made only for standard-start games. LinkedHashMap keeps the tag order
			// for setTags.
			String[] openingArray = BookDbHelper.getInstance()
					.getOpeningByMoves(entity.getMoveData()).split(";");
			args.put("Opening", "" + openingArray[1]);
			args.put("ECO", "" + openingArray[0]);
		}
		// A negative rating is shown as the pending-rating text instead of a number.
		args.put("WhiteElo", entity.getWhiteRating() < 0 ? "待定级" : Integer.toString(entity
				.getWhiteRating()));
		args.put("BlackElo", entity.getBlackRating() < 0 ? "待定级" : Integer.toString(entity
				.getBlackRating()));
		// Minutes and increment seconds are joined by '+', so 10 and 5 give "10+5".
		args.put("TimeControl", entity.getBaseMinutes() + "+" + entity.getIncrementSeconds());
		navigator.tree.setTags(args);
		ByteReader byteReader = ByteReader.wrap(entity.getMoveData());
		int moveCount = entity.getMoveData().length / 2;
		int i = 0;
		while (true) {
			if (i < moveCount) {
				final Move move = Move.decode(byteReader.readShort());
				navigator.addMove(move.toString());
				i++;
			} else {
				break;
			}
		}
		navigator.tree.result = entity.getResultString();
		return navigator.tree.toPgn(new GameOptions());
	}

}
