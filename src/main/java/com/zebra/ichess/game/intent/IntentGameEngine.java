/*
 * Keeps one game's move tree and clocks, rebuilding them from a stored GameEntity plus an encoded
 * move list, and writes the result, move data and status flags back into that entity. In modes 0
 * and 1 each position reached is queued with the engine, and analyze later turns the analyzer's
 * results into accuracy scores and blunder records that are sent and saved. Move indexes in
 * getMoveAt, getPositionAt and getMoveCount are zero-based plies, and -1 means the start position.
 * setSide stores the side, result and move data before updateStatus computes flags from them.
 */
package com.zebra.ichess.game.intent;

import android.text.format.DateFormat;
import android.util.Log;

import com.zebra.ichess.analysis.BlunderEntity;
import com.zebra.ichess.analysis.GameAnalysisData;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.PieceRules;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.EngineCenter;
import com.zebra.ichess.game.engine.InfoListener;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.util.GameRecordCodec;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class IntentGameEngine implements InfoListener {
	private int playerSide;
	private boolean hasSpecialWhite;
	private boolean hasSpecialBlack;
	private boolean hasWhiteOffer;
	private boolean hasBlackOffer;
	private EngineCenter analyzer;
	private int mode;
	private GameEntity gameEntity;
	private GameNavigator gameRecord;

	public IntentGameEngine(int i, GameEntity gameentity, int j, int k,
			byte abyte0[]) {
		analyzer = EngineCenter.getInstance();
		mode = i;
		gameEntity = gameentity;
		// Clock values are in milliseconds, so a game with a 10 minute base and 5 second increment
		// gets 600000 and 5000.
		gameRecord = new GameNavigator(null,
				gameentity.getBaseMinutes() * 60 * 1000, 0,
				gameentity.getIncrementSeconds() * 1000);
		gameRecord.setStartPosition(gameentity.toGameRecord());
		gameRecord.tree.event = gameentity.getTournamentName();
		gameRecord.tree.date = android.text.format.DateFormat.format("yyyy.MM.dd",
				gameentity.getDate()).toString();
		gameRecord.tree.site = Long.toString(gameentity.getId());
		gameRecord.tree.round = "";
		gameRecord.tree.white = gameentity.getWhitePlayer();
		gameRecord.tree.black = gameentity.getBlackPlayer();
		// The engine starts before the replay below so that makeMove queues each replayed
		// position.
		if (isHumanGame()) {
			analyzer.start(gameRecord.tree.position.variant, 1, this);
			analyzer.enqueueIfUncached(gameRecord.tree.position);
		}
		// An odd trailing byte is ignored because the loop runs length / 2 times.
		ByteReader bytereader = ByteReader.wrap(abyte0);
		// Each recorded move takes two bytes
		for (int l = 0; l < abyte0.length / 2; l++)
			makeMove(Move.decode(bytereader.readShort()));

		// Times are applied after the replay, so they land on the final node and its parent.
		setScores(j, k);
	}

	private boolean isHumanGame() {
		return isHumanSide();
	}

	public long getRemainingTime(boolean flag, long l) {
		return gameRecord.clock.remainingAt(flag, l);
	}

	public void analyze() {
		if (isHumanGame()) {
			Position position = gameEntity.toGameRecord();
			// After 1.e4 e5 getMoveCount returns 1, so i is 2: the loop collects three positions
			// and two moves.
			int i = 1 + getMoveCount();
			Position aposition[] = new Position[1 + i];
			Move amove[] = new Move[i];
			aposition[0] = new Position(position);
			NagUtils node = gameRecord.tree.rootNode;
			MoveContext movecontext = new MoveContext();
			for (int j = 0; j < i; j++) {
				node = node.next();
				position.makeMove(node.move, movecontext);
				aposition[j + 1] = new Position(position);
				amove[j] = node.move;
			}

			ArrayList list = new ArrayList();
			analyzer.fillCached(list, aposition);
			// The first argument selects the colour, true for white and false for black, giving k
			// for white and l for black.
			int k = MoveAnalyzer.accuracy(true, list);
			int l = MoveAnalyzer.accuracy(false, list);
			String s = (new StringBuilder())
					.append(gameEntity.getBlackPlayer()).append(" ")
					.append(android.text.format.DateFormat.format("yyyy.MM.dd",
							gameEntity.getDate())).toString();
			String s1 = (new StringBuilder())
					.append(gameEntity.getWhitePlayer()).append(" ")
					.append(android.text.format.DateFormat.format("yyyy.MM.dd",
							gameEntity.getDate())).toString();
			GameAnalysisData analysisData = MoveAnalyzer.buildGameStats(gameEntity.getId(),
					list, aposition, amove,
					gameEntity.getWhiteId(), gameEntity.getBlackId(), s, s1);
			CommandSender.sendAnalysisData(analysisData);
			ChessDatabase.getInstance().saveAnalysis(analysisData);
			for (BlunderEntity blunder : (List<BlunderEntity>) analysisData.getBlunders())
				ChessDatabase.getInstance().saveBlunder(blunder);
			CommandSender.sendBoardState(k, l);
			Log.e("EngineCenter", "white:" + k + "    black:" + l);
			return;
		}
	}

	public void setSide(int i) {
		// The same side value becomes the tree result and the entity result, and updateStatus uses
		// it to choose whose flags to set (1 or 2).
		playerSide = i;
		gameRecord.tree.setResult(i);
		gameEntity.setHash(Position.toBytes(gameRecord.getPosition()));
		gameEntity.setMoveData(GameRecordCodec.moveListToBytes(gameRecord));
		gameEntity.setResult(playerSide);
		updateStatus();
	}

	public void setScores(int i, int j) {
		// i is white's time and j is black's; the current node keeps the time of the side that
		// just moved, so with white to move it gets j and its parent gets i.
		gameRecord.tree.currentNode.timeLeft = isWhiteToMove() ? j : i;
		NagUtils nagutils = gameRecord.tree.currentNode.getParent();
		if (nagutils != null)
			nagutils.timeLeft = isWhiteToMove() ? i : j;
		gameRecord.clock.setRemaining(true, i);
		gameRecord.clock.setRemaining(false, j);
	}

	public void setTime(long l) {
		gameRecord.clock.syncTime(l);
	}

	public void makeMove(Move move) {
		int i = move.promotion;
		// A non-empty promotion piece marks its colour, which updateStatus reports as bit 0x10.
		if (!PieceRules.isEmpty(i))
			if (PieceRules.isWhite(i))
				hasSpecialWhite = true;
			else
				hasSpecialBlack = true;
		gameRecord.addMove(move, "");
        if (isHumanGame())
            analyzer.enqueueIfUncached(gameRecord.tree.position);
	}

	@Override
	public void onInfo(UciInfo ucinfo) {
	}

	public void undo() {
		gameRecord.deleteMove();
	}

	public void setSpeed(int i) {
		// The value goes to the side that is not to move, the side whose move ended at the current
		// node.
		gameRecord.tree.currentNode.timeLeft = i;
		gameRecord.clock.setRemaining(!isWhiteToMove(), i);
	}

	public void setTimeLeft(long l) {
		gameRecord.clock.syncTimeLeft(l);
	}

	public Move getMoveAt(int i) {
		NagUtils nagutils = gameRecord.tree.rootNode;
		// Walks i+1 nodes from the root, so i = 0 returns the first move and i = -1 returns the
		// root's own move.
		for (int j = 0; j <= i; j++)
			nagutils = nagutils.next();

		return nagutils.move;
	}

	// Builds the status bit flags stored on the game entity
	public void updateStatus() {
		// A move index under 20 (fewer than 21 plies from a standard start) clears all flags.
		if (getMoveCount() < 20) {
			gameEntity.setFlags(0);
			return;
		}
		Position position = gameRecord.tree.position;
		int i1 = position.materialOf(true);
		int j1 = position.materialOf(false);
		int whiteFlags = 0;
		int blackFlags = 0;
		// For side 1, white's flags record a black material lead of 6 or more (bit 2), white rated
		// at least 100 below a rated black (bit 1) and black material of 30 or more (bit 8); side
		// 2 mirrors this for black.
		if (playerSide == 1) {
			if (j1 - i1 >= 6)
				whiteFlags |= 2;
			if (gameEntity.getWhiteRating() > 0
					&& gameEntity.getBlackRating() - gameEntity.getWhiteRating() >= 100)
				whiteFlags |= 1;
			if (j1 >= 30)
				whiteFlags |= 8;
		} else if (playerSide == 2) {
			if (i1 - j1 >= 6)
				blackFlags |= 2;
			if (gameEntity.getBlackRating() > 0
					&& gameEntity.getWhiteRating()
							- gameEntity.getBlackRating() >= 100)
				blackFlags |= 1;
			if (i1 >= 30)
				blackFlags |= 8;
		}
		// Bit 4 is set for a colour whose pieces all have codes 1 or 6 (white) or 7 or 12 (black);
		// a colour with no pieces on the board counts as well.
		boolean whiteMinimal = true;
		boolean blackMinimal = true;
		for (int l = 0; l < 64; l++) {
			int k1 = position.getPiece(l);
			if (PieceRules.isEmpty(k1))
				continue;
			if (PieceRules.isWhite(k1)) {
				if (k1 != 1 && k1 != 6)
					whiteMinimal = false;
				continue;
			}
			if (k1 != 7 && k1 != 12)
				blackMinimal = false;
		}

		if (whiteMinimal)
			whiteFlags |= 4;
		if (blackMinimal)
			blackFlags |= 4;
		if (hasSpecialWhite)
			whiteFlags |= 0x10;
		if (hasSpecialBlack)
			blackFlags |= 0x10;
		if (hasWhiteOffer && playerSide != 2)
			whiteFlags |= 0x20;
		if (hasBlackOffer && playerSide != 1)
			blackFlags |= 0x20;
		long l1 = System.currentTimeMillis();
		// Bit 0x40 needs both clocks under ten seconds at the same instant.
		if (getRemainingTime(true, l1) < 10000L && getRemainingTime(false, l1) < 10000L) {
			whiteFlags |= 0x40;
			blackFlags |= 0x40;
		}
		if (getMoveCount() >= 120) {
			whiteFlags |= 0x80;
			blackFlags |= 0x80;
		}
		// Mode 0 keeps only white's flags, mode 1 stores black's flags alone, and any other mode
		// merges the two, so 0x42 and 0x44 give 0x46.
		if (mode != 0) {
			if (mode == 1)
				whiteFlags = blackFlags;
			else
				whiteFlags |= blackFlags;
		}
		gameEntity.setFlags(whiteFlags);
	}

	/**
	 * The draw by rule of the current position, as GameController.modeNames and the result reasons
	 * 10 to 12 count them: 0 insufficient material, 1 threefold repetition, 2 fifty moves, -1 none.
	 */
	public int getResult() {
		switch (gameRecord.getGameResult()) {
		case DRAW_NO_MATE:
			return 0;
		case DRAW_REP:
			return 1;
		case DRAW_50:
			return 2;
		default:
			return -1;
		}
	}

	public Position getPositionAt(int i) {
		MoveContext movecontext = new MoveContext();
		// The replay starts from a fresh start position, not from the tree, so i = -1 returns the
		// start and i = 2 returns the position after three plies.
		Position position = gameEntity.toGameRecord();
		NagUtils nagutils = gameRecord.tree.rootNode;
		for (int j = 0; j <= i; j++) {
			nagutils = nagutils.next();
			position.makeMove(nagutils.move, movecontext);
		}

		return position;
	}

	public boolean isTimeOver() {
		return gameRecord.clock.isTimeOver();
	}

	public int getMoveCount() {
		// At the start, white to move on move 1 gives -3 + 2 = -1; after 1.e4, black to move on
		// move 1 gives 0, the index of the last ply.
		int i = isWhiteToMove() ? -3 : -2;
		return i + gameRecord.tree.position.fullMoveNumber * 2;
	}

	public int getMode() {
		return mode;
	}

	public GameEntity getGameEntity() {
		return gameEntity;
	}

	public boolean isHumanSide() {
		return mode == 0 || mode == 1;
	}

	public boolean isAnalysisMode() {
		return !isHumanSide();
	}

	public boolean isWhiteToMove() {
		return gameRecord.tree.position.whiteToMove;
	}

	public Position getBoard() {
		return new Position(gameRecord.tree.position);
	}

	public Move getLastMove() {
		return gameRecord.tree.currentNode.move;
	}

	public int getOpponentTime() {
		// In the server's tenths of a second, as the x100 in GameController reads them back
		return gameRecord.clock.remaining(!isWhiteToMove()) / 100;
	}

	public byte[] toBytes() {
		return GameRecordCodec.moveListToBytes(gameRecord);
	}

	public boolean isSideSet() {
		// Only positive values count, so setSide(0) leaves the side unset.
		return playerSide > 0;
	}

}
