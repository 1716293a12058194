package com.zebra.ichess.util;

import android.text.format.DateFormat;

import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.board.GameNavigator;
import com.zebra.ichess.game.board.GameOptions;
import com.zebra.ichess.game.board.Move;
import com.zebra.ichess.game.board.MoveNotation;
import com.zebra.ichess.game.board.NagUtils;
import com.zebra.ichess.game.board.Position;
import com.zebra.ichess.tool.pgn.PgnEntity;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataManager {
	public static String encodePgn(PgnEntity entity) {
		GameNavigator navigator = new GameNavigator(null, 0, 0, 0);
		if (entity.isReviewed()) {
			Position position = Position.valueOf(entity.getUuid());
			position.setSetUp(true);
			navigator.setStartPosition(position);
		}
		navigator.position.event = entity.getName();
		navigator.position.date = entity.getDate();
		navigator.position.site = entity.getSite();
		navigator.position.round = entity.getRound();
		navigator.position.white = entity.getWhite();
		navigator.position.black = entity.getBlack();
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
		navigator.position.result = entity.getResult();
		return navigator.position.toPgn(new GameOptions());
	}

	public static String bytesToString(byte[] bs) {
		StringBuffer buffer = new StringBuffer();
		ByteReader byteReader = ByteReader.wrap(bs);
		// two characters per move, a third one from 'p' upwards for a promotion
		for (int i = 0; i < bs.length / 2; i++) {
			Move move = Move.decode(byteReader.readShort());
			buffer.append((char) ('0' + move.from));
			buffer.append((char) ('0' + move.to));
			if (move.promotion != 0) {
				buffer.append((char) (move.promotion + 'p'));
			}
		}
		return buffer.toString();
	}

	public static void decodeInto(GameEntity entity) {
		GameNavigator navigator = new GameNavigator(null, 0, 0, 0);
		navigator.setStartPosition(entity.getStartPosition());
		ByteReader byteReader = ByteReader.wrap(entity.getMoves());
		int moveCount = entity.getMoves().length / 2;
		int i = 0;
		while (true) {
			if (i < moveCount) {
				navigator.addMove(Move.decode(byteReader.readShort()).toString());
				i++;
			} else {
				break;
			}
		}
		entity.setFinalPosition(Position.valueOf(navigator.exportPosition()));
	}

	public static byte[] moveListToBytes(GameNavigator gameNavigator) {
		NagUtils initialState = gameNavigator.position.startNode;
		// rewind to the first move
		while (gameNavigator.getCurrentMove() != null) {
			gameNavigator.goBack();
		}

		ByteWriter byteWriter = ByteWriter.create();
		while (gameNavigator.hasNextMove()) {
			gameNavigator.goForward();
			Move move = gameNavigator.getCurrentMove();
			if (move != null && !move.isNullMove()) {
				byteWriter.writeShort(Move.encode(move));
			}
		}

		gameNavigator.goTo(initialState);

		return byteWriter.toByteArray();
	}

	public static byte[] stringToBytes(String moves) {
		char[] chars = moves.toCharArray();
		ByteWriter byteWriter = ByteWriter.create();
		for (int i = 0; i < chars.length; i += 2) {
			boolean plain = i + 2 >= chars.length || chars[i + 2] < 'p';
			byteWriter.writeShort(Move.encode(new Move(chars[i] - '0', chars[i + 1]
					- '0', plain ? 0 : chars[i + 2])));
			if (!plain) {
				i++;
			}
		}
		return byteWriter.toByteArray();
	}

	public static String encodeGame(GameEntity entity) {
		GameNavigator navigator = new GameNavigator(null, 0, 0, 0);
		Position position = entity.getStartPosition();
		if (!MoveNotation.STANDARD.equals(position)) {
			navigator.setStartPosition(position);
		}
		navigator.position.event = "国象联盟" + entity.getEventName();
		navigator.position.date = DateFormat.format("yyyy.MM.dd", entity.getDate())
				.toString();
		navigator.position.site = entity.getId() + "";
		navigator.position.round = "1";
		navigator.position.white = entity.getWhiteName() + "(" + entity.getWhiteId() + ")";
		navigator.position.black = entity.getBlackName() + "(" + entity.getBlackId() + ")";
		Map<String, String> args = new LinkedHashMap<String, String>();
		if (MoveNotation.STANDARD.equals(position)) {
			String[] openingArray = BookDbHelper.getInstance()
					.getOpeningByMoves(entity.getMoves()).split(";");
			args.put("Opening", "" + openingArray[1]);
			args.put("ECO", "" + openingArray[0]);
		}
		args.put("WhiteElo", entity.getWhiteElo() < 0 ? "待定级" : Integer.toString(entity
				.getWhiteElo()));
		args.put("BlackElo", entity.getBlackElo() < 0 ? "待定级" : Integer.toString(entity
				.getBlackElo()));
		args.put("TimeControl ", entity.getBaseTime() + "+" + entity.getIncrement());
		navigator.position.setTags(args);
		ByteReader byteReader = ByteReader.wrap(entity.getMoves());
		int moveCount = entity.getMoves().length / 2;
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
		navigator.position.result = entity.getResult();
		return navigator.position.toPgn(new GameOptions());
	}

}
