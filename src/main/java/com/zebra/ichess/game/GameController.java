package com.zebra.ichess.game;

import android.os.Handler;

import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveGenerator;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.PieceRules;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.StockfishEngine;

import java.util.ArrayList;

/**
 * The local board of BoardGameActivity: it keeps the game in a GameNavigator, checks the moves
 * made on the board and reports selections, positions, move animations and results to the
 * GameCallback.
 * <p>
 * The player mode says who plays which side: 0 both sides on the board, 1 the player has white
 * and the engine black, 2 the player has black and the engine white, 3 the engine both. On the
 * engine's turn a search of the given depth is started; its best move comes back to the screen
 * that listens to the engine, which plays it through makeMove.
 */
public class GameController {
	public GameNavigator game;
	private final GameCallback callback;
	/** Message 0 of this handler arrives when a move animation has ended. */
	final Handler animationHandler = new GameControllerHandler(this);
	private int depth;
	private int playerMode;
	/** True while a search started here for the engine side has not been answered by a move. */
	private boolean searching;

	public GameController(GameCallback callback) {
		this.callback = callback;
		this.game = new GameNavigator(null, 0, 0, 0);
	}

	public void newGame(int depth, int playerMode, String fen) {
		newGame(depth, playerMode, fen, false, 0, 0);
	}

	/**
	 * Starts a game from a FEN, or goes on with a game given as PGN text (at the end of its main
	 * line). A null or unreadable text starts from the standard position. time and increment are
	 * the clock in ms (0 for none).
	 */
	public void newGame(int depth, int playerMode, String fen, boolean chess960, int time, int increment) {
		stop();
		this.depth = depth;
		this.playerMode = playerMode;
		game = new GameNavigator(null, time, 0, increment);
		Position start = MoveNotation.STANDARD;
		if (fen != null && fen.trim().length() > 0) {
			try {
				if (fen.trim().split("\\s+")[0].split("/").length != 8) {
					GameOptions options = new GameOptions();
					options.input.comments = true;
					options.input.nags = true;
					options.input.variations = true;
					game.loadPgn(fen, options);
					while (game.hasNextMove()) {
						game.goForward();
					}
					start = null;
				} else {
					start = MoveNotation.parseFen(fen);
				}
			} catch (FenException e) {
				e.printStackTrace();
				game = new GameNavigator(null, time, 0, increment);
				start = MoveNotation.STANDARD;
			}
		}
		if (start != null) {
			if (chess960) {
				start = new Position(start);
				start.variant = true;
			}
			game.setStartPosition(start);
		}
		reset();
	}

	/**
	 * Sets the header tags of the game.
	 */
	public void setHeaders(String event, String date, String site, String round, String white, String black) {
		game.tree.event = event;
		game.tree.date = date;
		game.tree.site = site;
		game.tree.round = round;
		game.tree.white = white;
		game.tree.black = black;
	}

	/**
	 * The game as PGN text, comments, NAGs and variations included.
	 */
	public String getPgn() {
		GameOptions options = new GameOptions();
		options.export.comments = true;
		options.export.nags = true;
		options.export.variations = true;
		return game.tree.toPgn(options);
	}

	/**
	 * Drops a pending move animation and the engine search started for the engine side.
	 */
	public void stop() {
		animationHandler.removeMessages(0);
		if (searching) {
			searching = false;
			StockfishEngine.getInstance().sendCommand("stop");
		}
	}

	/**
	 * Stops what is pending, clears the selection and shows the current position again.
	 */
	public void reset() {
		stop();
		refresh();
	}

	/**
	 * Shows the current position, and starts the engine when it is to move.
	 */
	public void refresh() {
		callback.updateSquares(-1, null);
		callback.setPosition(new Position(game.getPosition()));
		startEngine();
	}

	private void startEngine() {
		if (depth > 0 && getResult() == GameResult.ALIVE && !isHumanTurn()) {
			searching = true;
			StockfishEngine.getInstance().startDepth(game.getPosition().toString(), depth);
		}
	}

	/**
	 * Plays a move from the current position: a legal move is added to the game (replacing the
	 * moves that followed the current position) and animated on the board. A pawn move to the
	 * last rank without a promotion piece asks the callback for one and is not played yet.
	 *
	 * @return true when the move was played.
	 */
	public boolean makeMove(Move move) {
		callback.updateSquares(-1, null);
		if (move == null || getResult() != GameResult.ALIVE) {
			return false;
		}
		Move legal = null;
		boolean promotion = false;
		for (Move m : MoveGenerator.instance.generateMoves(game.getPosition())) {
			if (m.from == move.from && m.to == move.to) {
				if (m.promotion == 0 || kind(m.promotion) == kind(move.promotion)) {
					legal = m;
					break;
				}
				promotion = true;
			}
		}
		if (legal == null) {
			if (promotion && move.promotion == 0) {
				callback.onMoveSelected(move);
			} else if (!PieceRules.isEmpty(game.getPosition().getPiece(move.from))
					&& !isOwnPiece(game.getPosition().getPiece(move.to))) {
				// the piece goes back to its square
				callback.highlightSquare(move.from);
			}
			return false;
		}
		searching = false;
		Move next = game.getNextMove();
		if (next != null && !next.equals(legal)) {
			// a new line replaces the moves that followed
			while (game.goForward()) {
				game.deleteMove();
			}
		}
		game.addMove(legal, "");
		animationHandler.removeMessages(0);
		callback.animateMove(legal, animationHandler, 0, 0);
		return true;
	}

	private static int kind(int piece) {
		return piece > 6 ? piece - 6 : piece;
	}

	/**
	 * The move animation has ended: the new position is shown, a finished game reported and the
	 * engine started when it is to move.
	 */
	void onMoveShown() {
		callback.setPosition(new Position(game.getPosition()));
		GameResult result = getResult();
		if (result != GameResult.ALIVE) {
			callback.onResult(result);
		} else {
			startEngine();
		}
	}

	/**
	 * Takes back up to count moves (they can be played again with redo).
	 */
	public void undo(int count) {
		stop();
		for (int i = 0; i < count && game.getCurrentMove() != null; i++) {
			game.goBack();
		}
		refresh();
	}

	/**
	 * Plays again up to count moves that were taken back.
	 */
	public void redo(int count) {
		stop();
		for (int i = 0; i < count && game.hasNextMove(); i++) {
			game.goForward();
		}
		refresh();
	}

	/**
	 * Selects the piece on a square of the side to move and shows its target squares.
	 */
	public void selectSquare(int square) {
		int piece = game.getPosition().getPiece(square);
		if (PieceRules.isEmpty(piece) || !isOwnPiece(piece)) {
			return;
		}
		ArrayList<Integer> targets = new ArrayList<Integer>();
		for (Move m : MoveGenerator.instance.generateMoves(game.getPosition())) {
			if (m.from == square && !targets.contains(m.to)) {
				targets.add(m.to);
			}
		}
		callback.updateSquares(square, targets);
	}

	/**
	 * True for a piece of the side to move.
	 */
	public boolean isOwnPiece(int piece) {
		return !PieceRules.isEmpty(piece) && PieceRules.isWhite(piece) == game.getPosition().whiteToMove;
	}

	/**
	 * The board takes moves: the game goes on and the side to move is played on the board.
	 */
	public boolean isPlayable() {
		return getResult() == GameResult.ALIVE && isHumanTurn();
	}

	public boolean isHumanTurn() {
		switch (playerMode) {
		case 1:
			return game.getPosition().whiteToMove;
		case 2:
			return !game.getPosition().whiteToMove;
		case 3:
			return false;
		default:
			return true;
		}
	}

	public boolean isWhiteToMove() {
		return game.getPosition().whiteToMove;
	}

	public boolean isPlayerWhite() {
		return playerMode != 2 && playerMode != 3;
	}

	/**
	 * Sets the player mode (see the class comment) and starts the engine when it is now to move.
	 */
	public void setPlayerSide(int playerMode) {
		stop();
		this.playerMode = playerMode;
		refresh();
	}

	public GameResult getResult() {
		return game.getGameResult();
	}

	/**
	 * The draw by rule of the current position: 0 insufficient material, 1 threefold repetition,
	 * 2 fifty moves, -1 none.
	 */
	public int getDrawType() {
		switch (getResult()) {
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
}
