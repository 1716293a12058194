/*
 * Singleton that runs one online chess game between the server command layer and the game screen.
 * Server events (startGame, applyRemoteMove, syncBoard, handleRequest, finishGame) update an
 * IntentGameEngine and post numbered messages to uiHandler, which forwards them to the attached
 * GameCallback. User actions such as tryMove, takeBackMoves and request answers change the engine
 * and report to the server through CommandSender. ClockTicker reads the same engine and the warned
 * flag. Most methods dereference game without a null check, so startGame has to run first.
 */
package com.zebra.ichess.game.intent;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.GameListManager;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveGenerator;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.PieceRules;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.util.codec.ByteCodec;

import java.util.ArrayList;

public class GameController {
	/**
	 * Gates postMessage: messages from other users that are not notices are shown only while this
	 * is true. startGame sets it and setRunning changes it.
	 */
	private boolean started;
	/**
	 * Online flag of the white player, changed only through setOnlineStatus(true, ...).
	 */
	private boolean selfOnline;
	/**
	 * Online flag of the black player, changed only through setOnlineStatus(false, ...).
	 */
	private boolean opponentOnline;
	/**
	 * Mode of an incoming request waiting for an answer, or 0 when none is waiting. acceptRequest
	 * sends it back as the answer.
	 */
	private int pendingRequest;
	/**
	 * Last value given to setLevel; attachCallback posts it again to a newly attached screen.
	 */
	private int level;
	/**
	 * True while the low-time warning music plays. ClockTicker reads it to avoid repeating the
	 * first-move toast.
	 */
	boolean warned;

	static final MyApplication app = MyApplication.getInstance();
	/**
	 * Indexed by game.getResult() when it is 0 to 2, and sent as chat text with an automatic
	 * response in handleRequest and tryMove.
	 */
	static final String[] modeNames = { "理论和棋", "三次重复局面和棋", "50步和棋" };

	private BackgroundMatchNotifier state = new BackgroundMatchNotifier();
	Activity activity;
	GameCallback callback;
	/**
	 * Null until startGame; replaced with a new engine for each game.
	 */
	IntentGameEngine game;

	/**
	 * Message codes: 1 refresh, 2 move, 3 take back, 4 notice, 5 game over, 6 level, 7 and 8 open
	 * the game or watch screen, 9 clear dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new UiMessageHandler(this);
	private Handler clockHandler = new ClockTicker(this);
	/**
	 * Set once per game by showFlagged so the tick sound plays only once; startGame clears it.
	 */
	private boolean flagged;

	/**
	 * Notices and the user's own messages always pass; other users' chat passes only while
	 * started. arg2 packs the flags, so a blinking notice gives 1 + 2 = 3.
	 */
	private void postMessage(int arg1, String msg, boolean isNotice,
			boolean blink) {
		int self = FriendManager.getInstance().getSelfInfo().getUserId();
		if (isNotice || arg1 == self || started) {
			Message message = uiHandler.obtainMessage(4, msg);
			message.arg1 = arg1;
			message.arg2 = (isNotice ? 1 : 0) + (blink ? 2 : 0);
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Code 2 carries the move to showOpponentMove; fromType 1 marks a played move and 3 a
	 * take-back, and fromDrawClaim holds the take-backs left.
	 */
	private void postMove(Move move, int fromType, int fromDrawClaim) {
		Message message = uiHandler.obtainMessage(2, move);
		message.arg1 = fromType;
		message.arg2 = fromDrawClaim;
		uiHandler.sendMessage(message);
	}

	private void showMoveNotification(Position lastBoard, Move move) {
		int icon = R.drawable.ic_launcher;
		// Piece codes are matched in pairs six apart to pick an icon; codes not listed keep the
		// launcher icon.
		switch (lastBoard.getPiece(move.from)) {
		case 6:
		case 12:
			icon = R.drawable.host_pawn;
			break;
		case 3:
		case 9:
			icon = R.drawable.host_rook;
			break;
		case 5:
		case 11:
			icon = R.drawable.host_knight;
			break;
		case 4:
		case 10:
			icon = R.drawable.host_bishop;
			break;
		case 2:
		case 8:
			icon = R.drawable.host_queen;
			break;
		}
		final GameEntity entry = game.getGameEntity();
		String sMove = MoveNotation.format(lastBoard, move, false, false);
		String sNoBg = sMove.replaceAll("[QRBNK]", "");
		// lastBoard is the position before the move, so its side to move is the player who just
		// moved.
		String sWhiteMove = lastBoard.whiteToMove ? entry.getWhitePlayer() : entry.getBlackPlayer();
		String title = sWhiteMove + "走了一步" + sMove;
		Intent notificationIntent = new Intent(app, IntentGameActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(app, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/"
				+ R.raw.hit);
		Notification notification = new NotificationCompat.Builder(
				app)
				.setSmallIcon(icon)
				.setTicker(sNoBg)
				.setSound(sound)
				.setContentTitle(title)
				.setContentText("该到你走棋了，请点击进入对局界面")
				.setContentIntent(contentIntent)
				.getNotification();
		((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				R.id.notification_id, notification);
	}

	/**
	 * force pushes the current clocks at once. Removing any queued tick before posting a new one
	 * keeps exactly one ClockTicker loop running.
	 */
	private void refreshClock(boolean force) {
		if (force) {
			long now = System.currentTimeMillis();
			long whiteTime = game.getRemainingTime(true, now);
			long blackTime = game.getRemainingTime(false, now);
			callback.updateClocks(whiteTime, blackTime);
		}
		clockHandler.removeMessages(0);
		clockHandler.sendEmptyMessage(0);
	}

	private void postLevelUpdate(int level) {
		// Code 6 ends in callback.undoTo with this level.
		Message message = uiHandler.obtainMessage(6);
		message.arg1 = level;
		uiHandler.sendMessage(message);
	}

	private static GameController instance;

	public static GameController getInstance() {
		// Created on first call; all callers share this one instance.
		if (instance == null) {
			instance = new GameController();
		}
		return instance;
	}

	private void saveGameRecord() {
		Move move = game.getLastMove();
		int timeLeft = game.getOpponentTime();
		// Sends -1 and an encoded Move(0, 0, 0) when no move has been played yet; otherwise it
		// sends the move count and the last move.
		CommandSender.sendClockSync(
				move == null ? -1 : game.getMoveCount(),
				timeLeft, Move.encode(move == null ? new Move(0, 0, 0)
						: move), game.getGameEntity().getId());
	}

	private void vibrateAlert() {
		((Vibrator) app
				.getSystemService(Context.VIBRATOR_SERVICE))
				.vibrate(new long[] { 500,
				500 }, -1);
		app.playRingtone();
	}

	/**
	 * ClockTicker calls this on every tick, so the flag makes the music start only on the first
	 * call.
	 */
	final void showWarning() {
		if (!warned) {
			warned = true;
			app.startMusic();
		}
	}

	/**
	 * Pauses the music only when a warning is active, so repeated calls are cheap.
	 */
	final void hideWarning() {
		if (warned) {
			warned = false;
			app.pauseMusic();
		}
	}

	final void showFlagged() {
		if (!flagged) {
			flagged = true;
			app.playTickSound();
		}
	}

	void postRefresh() {
		uiHandler.sendEmptyMessage(1);
	}

	public void undoMove() {
		game.undo();
	}

	/**
	 * Bit 0 is white and bit 1 is black; for example, 0b10 marks white offline and black online.
	 */
	public void setConnectionBits(byte connBits) {
		if (game != null) {
			setOnlineStatus(true, (connBits & 1) != 0);
			setOnlineStatus(false, (connBits & 2) != 0);
		}
	}

	public void rewindTo(int moveCount) {
		if (game != null) {
			// With 20 local moves and moveCount 18, three moves are taken back: one now, and two
			// passed on with the take-back message.
			takeBackMoves(game.getMoveCount() + 1 - moveCount);
		}
	}

	public void applyRemoteMove(int oldMoveCount, int timeLeft,
			int moveBlock) {
		// A pending request is dropped when a move arrives, with a refusal notice under the local
		// player's own id.
		if (game != null) {
			if (pendingRequest != 0) {
				pendingRequest = 0;
				int mode = game.getMode();
				if (mode == 0) {
					postMessage(game.getGameEntity().getWhiteId(), "拒绝",
							true, false);
				} else if (mode == 1) {
					postMessage(game.getGameEntity().getBlackId(), "拒绝",
							true, false);
				}
			}
			// An even server count marks white online, an odd one black.
			setOnlineStatus((oldMoveCount & 1) == 0, true);
			int moveCount = game.getMoveCount();
			// Local 10 moves: server 11 applies the move; server 13 or 9 sends a clock sync
			// instead; server 10 is ignored.
			if (moveCount + 1 == oldMoveCount) {
				makeMove(timeLeft, Move.decode(moveBlock));
			} else if (moveCount + 1 < oldMoveCount) {
				saveGameRecord();
			} else if (moveCount > oldMoveCount) {
				saveGameRecord();
			}
		}
	}

	public void finishGame(int side, int wScore, int bScore, int wLevel,
			int bLevel, int wCount, int bCount, int result) {
		// setSide marks the game finished, so repeated calls do nothing and ClockTicker stops
		// rescheduling.
		if (game != null && !game.isSideSet()) {
			hideWarning();
			game.setSide(side);
			if (result == 9) {
				// Result 9 becomes 10 + the engine's result; for example, an engine result of 1
				// gives 11.
				result += game.getResult() + 1;
			}
			int mode = game.getMode();
			GameEntity entity = game.getGameEntity();
			if (game.isHumanSide()) {
				ChessDatabase.getInstance().saveGame(entity);
				FileUtil.saveGame(entity.toString(), entity.getId());
				game.analyze();
				app.putString("matchFEN" + state.getMode(),
						game.getBoard().toString());
				app.putBoolean("matchHost" + state.getMode(),
						game.getMode() != 1);
				// Side 1 gives weight 0. When playing black, (4 - w) % 3 swaps weights 0 and 1 and
				// keeps 2.
				int weight = (side + 2) % 3;
				if (mode == 1) {
					weight = (4 - weight) % 3;
				}
				Friend selfInfo = FriendManager.getInstance().getSelfInfo();
				if (entity.getType() == 8192) {
					selfInfo.setRating(mode == 0 ? wScore : bScore);
				}
				// Type 8192 updates stats 0 to 2, types 8202 to 8204 update 3 to 5, and 8194
				// updates 6 to 8; other types leave stats alone.
				switch (entity.getType()) {
				case 8192:
					selfInfo.getStats()[weight]++;
					break;
				case 8194:
					selfInfo.getStats()[6 + weight]++;
					break;
				case 8202:
				case 8203:
				case 8204:
					selfInfo.getStats()[3 + weight]++;
					break;
				}
				FriendManager.getInstance().updateFriendExtra(selfInfo);
				Message message = uiHandler.obtainMessage(5);
				Bundle bundle = new Bundle();
				bundle.putInt("reason", result);
				bundle.putInt("score", mode != 0 ? bScore : wScore);
				bundle.putInt("add", mode != 0 ? bLevel : wLevel);
				bundle.putInt("count", mode != 0 ? bCount : wCount);
				message.setData(bundle);
				// The result message is delayed one second; score, add and count come from the
				// local player's colour.
				uiHandler.sendMessageDelayed(message, 1000);
				GameListManager.getInstance().addGame(entity);
			} else {
				Message message = uiHandler.obtainMessage(5);
				Bundle bundle = new Bundle();
				bundle.putInt("reason", result);
				message.setData(bundle);
				uiHandler.sendMessageDelayed(message, 1000);
			}
		}
	}

	/**
	 * Posts a notice only when the status changes, so repeated reports of the same state stay
	 * silent.
	 */
	public void setOnlineStatus(boolean white, boolean online) {
		if (white) {
			if (selfOnline != online) {
				selfOnline = online;
				postMessage(game.getGameEntity().getWhiteId(),
						selfOnline ? "重连成功！" : "断线重连中…", true, false);
			}
		} else if (opponentOnline != online) {
			opponentOnline = online;
			postMessage(game.getGameEntity().getBlackId(),
					opponentOnline ? "重连成功！" : "断线重连中…", true, false);
		}
	}

	public void handleRequest(int sender, int mode, String extra) {
		if (game != null) {
			// In analysis mode, and for the user's own messages, mode 0 is chat and any other mode
			// is a notice.
			if (game.isAnalysisMode()) {
				postMessage(sender, extra, mode != 0, false);
			} else if (FriendManager.getInstance().getSelfInfo().getUserId() == sender) {
				postMessage(sender, extra, mode != 0, false);
			} else if (mode == 0) {
				postMessage(sender, extra, false, false);
			} else if (mode == 3) {
				postMessage(sender, extra, true, false);
			} else if (mode == 2) {
				int result = game.getResult();
				// Results 0 to 2 are answered at once with response 2 and a chat label. Any other
				// result holds the request, blinking, for acceptRequest or rejectRequest.
				if (result < 0 || result >= 3) {
					pendingRequest = mode;
					postMessage(sender, extra, true, true);
				} else {
					sendDrawResponse(2);
					sendChat(3, modeNames[result]);
				}
			} else if (mode == 1) {
				// Mode 1 is held as pending with a blinking chat line; modes not handled here are
				// dropped.
				pendingRequest = mode;
				postMessage(sender, extra, false, true);
			}
		}
	}

	// Compares the local move list with the server's and resynchronises the board and clocks
	public void syncBoard(int wTime, int bTime, byte[] newBoard) {
		// Two bytes per move, read as little-endian shorts. On the first mismatch at move i, the
		// local list is cut back to i and the server's moves from i on are played.
		byte[] elder = game.toBytes();
		int minLen = Math.min(newBoard.length, elder.length) / 2;
		for (int i = 0; i < minLen; i++) {
			if (newBoard[i * 2] != elder[i * 2]
					|| newBoard[i * 2 + 1] != elder[i * 2 + 1]) {
				// For example, 10 local moves, 12 on the server and a mismatch at index 7: undo 3
				// moves, then play server moves 7 to 11.
				int moveCount = elder.length / 2 - i;
				for (int m = 0; m < moveCount; m++) {
					game.undo();
				}
				for (int n = i; n < newBoard.length / 2; n++) {
					int data = ByteCodec.littleEndian.readShort(newBoard,
							n * 2);
					Move move = Move.decode((short) data);
					game.makeMove(move);
				}
				// Server times are scaled by 100 here, as in startGame and makeMove.
				game.setScores(wTime * 100, bTime * 100);
				postRefresh();
				return;
			}
		}
		// diff is local moves minus server moves once the common prefix matches.
		int diff = (elder.length - newBoard.length) / 2;
		if (diff > 1) {
			takeBackMoves(diff);
		} else if (diff == 1) {
			int mode = game.getMode();
			// One extra local move made by the local player is sent again; any other extra move is
			// taken back.
			if (mode == 0 && !game.isWhiteToMove()
					|| mode == 1 && game.isWhiteToMove()) {
				reportMove();
			} else {
				takeBackMoves(diff);
			}
		} else if (diff == -1) {
			int data = ByteCodec.littleEndian.readShort(
					newBoard, newBoard.length - 2);
			Move move = Move.decode((short) data);
			// Time passed belongs to the side to move before the move, that is, the side making
			// it.
			makeMove(game.isWhiteToMove() ? wTime : bTime, move);
		} else if (diff <= -2) {
			// Missing server moves are read from byte offset elder.length and played without a
			// move message.
			for (int i = 0; i < -diff; i++) {
				int data = ByteCodec.littleEndian.readShort(
						newBoard, elder.length + i * 2);
				Move move = Move.decode((short) data);
				game.makeMove(move);
			}
		}
		game.setScores(wTime * 100, bTime * 100);
		postRefresh();
	}

	public void startGame(int side, GameEntity entry, int whiteTime, int blackTime,
			byte[] info, int whiteSkin, int blackSkin) {
		// Clears the old game's pending tick. The clock restarts through refreshClock when a
		// screen attaches.
		clockHandler.removeMessages(0);
		pendingRequest = 0;
		level = 0;
		warned = false;
		flagged = false;
		started = true;
		selfOnline = true;
		opponentOnline = true;
		game = new IntentGameEngine(side, entry, whiteTime * 100, blackTime * 100, info);
		// Players stop the match search, get an alert and open the game screen (code 7); others
		// open the watch screen (code 8). The skins travel in arg1 and arg2.
		if (game.isHumanSide()) {
			state.stopMatch();
			vibrateAlert();
			Message message = uiHandler
					.obtainMessage(7, whiteSkin, blackSkin);
			uiHandler.sendMessage(message);
		} else {
			Message message = uiHandler
					.obtainMessage(8, whiteSkin, blackSkin);
			uiHandler.sendMessage(message);
		}
	}

	public void makeMove(int timeLeft, Move move) {
		// The board is captured before the move so the notification can format it.
		Position lastBoard = game.getBoard();
		game.makeMove(move);
		game.setSpeed(timeLeft * 100);
		// In the foreground the clock base restarts at now; in the background a player gets a
		// notification instead.
		if (!ChessAppUtils.isAppInBackground(app)) {
			game.setTimeLeft(System.currentTimeMillis());
		} else if (game.isHumanSide()) {
			showMoveNotification(lastBoard, move);
		}
		postMove(move, 1, 0);
	}

	public void sendChat(final int mode, final String text) {
		CommandSender.sendNoteText(FriendManager.getInstance()
				.getSelfInfo().getUserId(), mode, text);
	}

	public void setActivity(Activity entry) {
		activity = entry;
	}

	public void attachCallback(GameCallback callback) {
		this.callback = callback;
		postRefresh();
		postLevelUpdate(level);
		refreshClock(true);
		// Types 8195, 8196 and 8198 show the name and raw rating. Others show a grade name, or a
		// fixed label when the rating is negative, for example -1.
		GameEntity entity = game.getGameEntity();
		String wScore, bScore;
		if (entity.getType() == 8195
				|| entity.getType() == 8196
				|| entity.getType() == 8198) {
			wScore = entity.getWhitePlayer() + " [" + entity.getWhiteRating() + "]";
			bScore = entity.getBlackPlayer() + " [" + entity.getBlackRating() + "]";
			callback.showNotice(entity.getWhiteId(), wScore, true, false);
			callback.showNotice(entity.getBlackId(), bScore, true, false);
		} else {
			if (entity.getWhiteRating() < 0) {
				wScore = "待定级";
			} else {
				wScore = Friend.gradeName(entity.getWhiteRating()) + "[" + entity.getWhiteRating() + "]";
			}
			if (entity.getBlackRating() < 0) {
				bScore = "待定级";
			} else {
				bScore = Friend.gradeName(entity.getBlackRating()) + "[" + entity.getBlackRating() + "]";
			}
			callback.showNotice(entity.getWhiteId(),
					entity.getWhitePlayer() + "," + wScore, true, false);
			callback.showNotice(entity.getBlackId(),
					entity.getBlackPlayer() + "," + bScore, true, false);
		}
	}

	public void onVisibilityChanged(final boolean visible) {
		// A visible screen with no callback sends command 24; with a callback it sends a clock
		// sync. Hiding the screen refreshes the match state.
		if (visible) {
			if (callback == null) {
				CommandSender
						.sendCommand((byte) 24);
			} else {
				saveGameRecord();
			}
		} else {
			state.refreshMatch();
		}
	}

	public final boolean tryMove(Move move) {
		Position current = game.getBoard();
		ArrayList<Move> moves = MoveGenerator.instance.generateMoves(current);
		for (Move other : moves) {
			if (other.from == move.from && other.to == move.to) {
				// A legal promotion with no piece chosen goes back to the screen through showMove
				// and is not played.
				if (other.promotion != 0 && move.promotion == 0) {
					callback.showMove(move);
					return false;
				}
				if (other.promotion == move.promotion) {
					game.makeMove(move);
					postMove(move, 1, 0);
					reportMove();
					int result = game.getResult();
					// A result of 0 to 2 after the user's move sends response 2 and the matching
					// label as chat.
					if (result >= 0 && result < 3) {
						sendDrawResponse(2);
						sendChat(2, modeNames[result]);
					}
					return true;
				}
			}
		}
		int piece = current.getPiece(move.to);
		// When the move is unmatched, the selection stays if the target is empty or an enemy
		// piece; onto an own piece nothing is shown.
		if (PieceRules.isEmpty(piece)
				|| current.whiteToMove != PieceRules.isWhite(piece)) {
			callback.showPieceAt(move.from);
		}
		return false;
	}

	public void reportMove() {
		CommandSender.sendBoardMove(game.getMoveCount(),
				game.getOpponentTime(), Move.encode(game
						.getLastMove()));
	}

	public void takeBackMoves(int n) {
		postRefresh();
		Move move = game.getLastMove();
		// Undoes one move now; the remaining n - 1 ride with the type-3 move message. With n <= 0
		// or no moves, only the board is refreshed.
		if (n > 0 && move != null) {
			game.undo();
			postMove(move, 3, n - 1);
		}
	}

	public void detachCallback(GameCallback callback) {
		// Only the same callback is cleared, so an older screen detaching cannot remove a newer
		// one.
		if (this.callback == callback)
			this.callback = null;
	}

	public void setRunning(boolean b) {
		started = b;
	}

	public void postRedraw() {
		uiHandler.sendEmptyMessage(9);
	}

	public void showLegalMoves(int i) {
		Position current = game.getBoard();
		int piece = current.getPiece(i);
		// Square value 0 is ignored. A piece of the side not to move, or one with no legal moves,
		// just stays selected.
		if (piece != 0) {
			if (PieceRules.isWhite(piece) == game.isWhiteToMove()) {
				ArrayList<Move> moves = MoveGenerator.instance.generateMoves(current);
				ArrayList<Integer> steps = new ArrayList<Integer>();
				for (Move move : moves) {
					if (move.from == i) {
						steps.add(move.to);
					}
				}
				if (steps.isEmpty()) {
					callback.showPieceAt(i);
					return;
				}
				callback.showTargets(i, steps);
			} else {
				callback.showPieceAt(i);
			}
		}
	}

	public void acceptRequest() {
		// Sends whatever is pending, 0 included, then clears it.
		sendDrawResponse(pendingRequest);
		pendingRequest = 0;
	}

	public void setLevel(int level) {
		this.level = level;
		postLevelUpdate(level);
	}

	public void rejectRequest() {
		// Refusal is sent as a mode-3 chat rather than a mode answer.
		sendChat(3, app
				.getString(R.string.label_refuse));
		pendingRequest = 0;
	}

	public void sendDrawResponse(int answer) {
		CommandSender.sendModeSelect(answer);
	}

	public int getSide() {
		// Mode 0 plays white and 1 plays black; isMyTurn returns false for any other value.
		return game.getMode();
	}

	public void setStateValue(int i) {
		state.saveCustomOption(i);
	}

	public GameEntity getEntity() {
		return game.getGameEntity();
	}

	public void setStateOption(int i) {
		state.startMatch(i);
	}

	public boolean isWhiteToMove() {
		return game.isWhiteToMove();
	}

	public Position getBoard(int reverse) {
		return game.getPositionAt(reverse);
	}

	public boolean isFinished() {
		return game.isSideSet();
	}

	public Move getMove(int i) {
		return game.getMoveAt(i);
	}

	public boolean isMyTurn() {
		boolean selfSide = false;
		int side = getSide();
		switch (side) {
		case 1:
			selfSide = !game.isWhiteToMove();
			break;
		case 0:
			selfSide = game.isWhiteToMove();
			break;
		}
		return selfSide;
	}

	public void detachActivity() {
		activity = null;
	}

	public int getState() {
		return state.loadCustomOption();
	}

	public boolean isPending() {
		return state.isRunning();
	}

	public int getStateValue() {
		return state.getMode();
	}

	public void resetState() {
		state.stopMatch();
	}

	public boolean isStarted() {
		return started;
	}

	public int getMoveCount() {
		return game.getMoveCount();
	}

	public Move getLastMove() {
		return game.getLastMove();
	}

	public void updateTime() {
		game.setTime(System.currentTimeMillis());
	}
}
