/*
 * Holds one engine analysis line in UCI "info" form together with the FEN position it refers to.
 * parse splits the line on single spaces and reads depth, multipv and the score through findValue
 * and findInt, keeping the principal variation as raw text. The other accessors work from the
 * stored FEN and pv: getBestMove takes the first pv move, and getPvNotation replays the pv on the
 * FEN position to format it.
 */
package com.zebra.ichess.game.engine;

import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;

public class UciInfo {

	private String fen;	// the FEN position to which the information applies
	private int depth;	// the depth in plies to which the evaluation was calculated
	private int multiPv;// the information applies to the MultiPV line number indicated
	private boolean mate;		// score is expressed in terms of a mate
	private int score;	// centipawns, or moves to mate when mate is set
	private String pv;	// the moves in UCI notation, space-delimited
	
	/**
	 * The word after "score" names the score kind, and the score is the integer after that kind
	 * word. For example, "score mate -3" gives mate true and score -3, while a line without
	 * "score" falls back to cp and 0.
	 */
	public static UciInfo parse(String fen, String line) {
		UciInfo uciInfo = new UciInfo();
		uciInfo.fen = fen;
		String[] words = line.split(" ");
		uciInfo.depth = findInt(words, "depth", 0);
		uciInfo.multiPv = findInt(words, "multipv", 1);
		String scoreType = findValue(words, "score", "cp");
		uciInfo.mate = scoreType.equals("mate");
		uciInfo.score = findInt(words, scoreType, 0);
		// The spaces on both sides keep "multipv" from matching; everything after the last " pv "
		// is kept, or the empty string when there is none.
		int pvIndex = line.lastIndexOf(" pv ");
		if (pvIndex == -1) uciInfo.pv = ""; else uciInfo.pv = line.substring(pvIndex + 4);
		return uciInfo;
	}
	
	public int getEvaluation() {
		return MoveAnalyzer.signedScore(this);
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}
	
	public void setMate(boolean mate) {
		this.mate = mate;
	}
	
	public boolean matchesBoard(Position position) {
		return position.toString().equals(fen);
	}

	public Move getBestMove() {
		// Only the first space-separated move is parsed; a one-move pv is parsed whole.
		int index = pv.indexOf(' ');
		if (index > 0) {
			return MoveNotation.parseMove(pv.substring(0, index));
		}
		else {
			return MoveNotation.parseMove(pv);
		}
	}
	
	public void setMultiPv(int multiPv) {
		this.multiPv = multiPv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}
	
	/**
	 * Each move is formatted against the board it is played on before being applied; unparseable
	 * moves are skipped, the text ends with a space, and a bad FEN returns the raw pv.
	 */
	public String getPvNotation() {
		try {
			Position position = MoveNotation.parseFen(fen);
			String[] moves = pv.split(" ");
			MoveContext moveContext = new MoveContext();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < moves.length; i++) {
				Move move = MoveNotation.parseMove(moves[i]);
				if (move != null) {
					sb.append(MoveNotation.format(position, move, false, false)).append(' ');
					position.makeMove(move, moveContext);
				}
			}
			return sb.toString();
		} catch (FenException e) {
			e.printStackTrace();
		}
		return pv;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getFen() {
		return fen;
	}
	
	public boolean isWhiteToMove() {
		return fen.contains("w");
	}
	
	/**
	 * For a FEN ending "b KQkq - 0 12", black is to move, giving 24 - 1 = 23; the start position
	 * with move 1 and white to move gives 0.
	 */
	public int getPly() {
		// half-moves played: 2*N-2 if white to move, else 2*N-1
		int index = fen.lastIndexOf(" ");
		int gameMove = Integer.parseInt(fen.substring(index + 1));
		int ply = 2 * gameMove;
		if (isWhiteToMove()) ply = ply - 2; else ply = ply - 1;
		return ply;
	}

	public int getDepth() {
		return depth;
	}
	
	public int getMultiPv() {
		return multiPv;
	}
	
	public boolean isMate() {
		return mate;
	}
	
	public int getScore() {
		return score;
	}

	public String getPv() {
		return pv;
	}
	
	/**
	 * A present but non-integer value prints a stack trace and returns the default.
	 */
	private static int findInt(String[] words, String name, int defaultValue) {
		String value = findValue(words, name, Integer.toString(defaultValue));
		try {
			defaultValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	/**
	 * Only the first occurrence of the key counts, and a key in the last word is ignored because
	 * no word follows it.
	 */
	private static String findValue(String[] words, String name, String defaultValue) {
		String value = defaultValue;
		for (int i = 0; i < words.length - 1; i++) {
			if (name.equals(words[i])) {
				value = words[i + 1];
				break;
			}
		}
		return value;
	}
	
}
