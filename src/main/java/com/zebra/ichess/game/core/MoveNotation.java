/*
 * Converts between text and the board model: parseFen builds and validates a Position, parseMove
 * reads UCI coordinates, and format and parseSan write and read SAN against the legal move list
 * from MoveGenerator. match reconciles a move given by a user or engine with the generated one,
 * since castling and default promotions can be written in more than one way. format plays the move
 * on a copy to find the check or mate suffix.
 */
package com.zebra.ichess.game.core;

import com.zebra.ichess.R;

import java.util.ArrayList;
import java.util.List;

/** FEN, SAN and UCI text of positions and moves. */
public final class MoveNotation {
	public static final String initialFen = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
	/** The standard start position; copy it before changing it. */
	public static final Position STANDARD;

	static {
		// STANDARD is built once when the class loads; a parse failure there becomes an
		// initializer error, so initialFen must stay a valid FEN.
		try {
			STANDARD = parseFen(initialFen);
		} catch (FenException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private MoveNotation() {
	}

	/** Reads a FEN; the move counters may be left out. Castling rights without king and rook are dropped. */
	public static Position parseFen(String fen) throws FenException {
		// A null FEN is treated as having no fields and is rejected as a syntax error.
		String[] parts = fen == null ? new String[0] : fen.trim().split("\\s+");
		if (parts.length < 2)
			throw new FenException(R.string.fen_error_syntax, "too few fields: " + fen);
		Position pos = new Position();
		// The board is read from rank 8 down to rank 1; f counts the files filled on the current
		// rank, and each '/' needs exactly 8.
		int r = 7, f = 0;
		for (char c : parts[0].toCharArray()) {
			if (c == '/') {
				if (f != 8 || --r < 0)
					throw new FenException(R.string.fen_error_syntax, "bad rank in " + fen);
				f = 0;
			} else if (c >= '1' && c <= '8') {
				f += c - '0';
			} else {
				// The index in this string is the piece code; the leading space makes index 0
				// unusable, so p <= 0 rejects unknown letters.
				int p = " KQRBNPkqrbnp".indexOf(c);
				if (p <= 0 || f > 7)
					throw new FenException(R.string.fen_error_syntax, "bad piece in " + fen);
				pos.squares[r * 8 + f++] = p;
			}
			// A digit can overrun the rank: "5K3" reaches 9 files.
			if (f > 8)
				throw new FenException(R.string.fen_error_syntax, "rank too long in " + fen);
		}
		// After the last character the parser must be on rank 1 with all 8 files filled.
		if (r != 0 || f != 8)
			throw new FenException(R.string.fen_error_syntax, "board incomplete in " + fen);
		if (!parts[1].equals("w") && !parts[1].equals("b"))
			throw new FenException(R.string.fen_error_syntax, "bad side in " + fen);
		pos.whiteToMove = parts[1].equals("w");
		int kings = 0;
		for (int sq = 0; sq < 64; sq++) {
			int k = pos.squares[sq];
			// White kings count 1 and black kings 16, so a total of 17 means exactly one of each;
			// two white kings and one black king would give 18.
			kings += k == 1 ? 1 : k == 7 ? 16 : 0;
			// Codes 6 and 12 are pawns, which may not stand on rank 1 or 8.
			if ((k == 6 || k == 12) && (sq < 8 || sq >= 56))
				throw new FenException(R.string.fen_error_pawns, "pawn on back rank in " + fen);
		}
		if (kings != 17)
			throw new FenException(R.string.fen_error_kings, "kings in " + fen);
		if (parts.length > 2 && !parts[2].equals("-")) {
			int byFile = 0;
			for (char c : parts[2].toCharArray()) {
				boolean white = Character.isUpperCase(c);
				char l = Character.toLowerCase(c);
				// K and k select the short right, Q and q the long one, in castleMask bit order.
				int right = (white ? 0 : 2) + (l == 'k' ? 0 : 1);
				// A file letter names the rook square directly; its right is short when the rook
				// stands on a higher file than the king. Example: black 'b' gives rook 57, left of
				// the king on 60, so right 3.
				if (l >= 'a' && l <= 'h') {
					int rook = (white ? 0 : 56) + l - 'a';
					right = (white ? 0 : 2) + (rook > pos.kingSquare(white) ? 0 : 1);
					pos.castleRook[right] = rook;
					byFile |= 1 << right;
				} else if (l != 'k' && l != 'q') {
					throw new FenException(R.string.fen_error_syntax, "bad castling in " + fen);
				}
				pos.castleMask |= 1 << right;
			}
			// findCastleRooks keeps the rook squares named by file, searches for the others and
			// drops rights that have no king and rook.
			pos.findCastleRooks(byFile);
			// Any remaining right whose rook is off the a or h file, or whose king is off the e
			// file, marks the position as Chess960.
			for (int i = 0; i < 4; i++)
				if ((pos.castleMask & 1 << i) != 0 && (pos.castleRook[i] % 8 != (i % 2 == 0 ? 7 : 0) || pos.kingSquare(i < 2) % 8 != 4))
					pos.variant = true;
		}
		if (parts.length > 3 && !parts[3].equals("-")) {
			int ep = squareOf(parts[3]);
			if (ep < 0)
				throw new FenException(R.string.fen_error_syntax, "bad en passant in " + fen);
			// The en passant square is kept only on rank 6 with white to move or on rank 3 with
			// black to move; otherwise it is silently dropped.
			if ((ep / 8 == 5 && pos.whiteToMove) || (ep / 8 == 2 && !pos.whiteToMove))
				pos.epSquare = ep;
		}
		try {
			// Missing counters keep the Position defaults; the full move number is at least 1.
			if (parts.length > 4)
				pos.halfMoveClock = Integer.parseInt(parts[4]);
			if (parts.length > 5)
				pos.fullMoveNumber = Math.max(1, Integer.parseInt(parts[5]));
		} catch (NumberFormatException e) {
			throw new FenException(R.string.fen_error_syntax, "bad counter in " + fen);
		}
		// A position where the side that just moved is in check cannot arise in play and is
		// rejected.
		if (MoveGenerator.isAttacked(pos, pos.kingSquare(!pos.whiteToMove), pos.whiteToMove))
			throw new FenException(R.string.fen_error_check, "side not to move is in check: " + fen);
		return pos;
	}

	static int squareOf(String s) {
		// Returns -1 unless s is one file letter followed by one rank digit; "e3" gives 2 * 8 + 4
		// = 20.
		if (s.length() != 2 || s.charAt(0) < 'a' || s.charAt(0) > 'h' || s.charAt(1) < '1' || s.charAt(1) > '8')
			return -1;
		return (s.charAt(1) - '1') * 8 + s.charAt(0) - 'a';
	}

	/** A UCI move ("e2e4", "e7e8q"); null for "", "(none)" and anything else that is not one. */
	public static Move parseMove(String uci) {
		if (uci == null || (uci.length() != 4 && uci.length() != 5))
			return null;
		int from = squareOf(uci.substring(0, 2)), to = squareOf(uci.substring(2, 4));
		if (from < 0 || to < 0)
			return null;
		int promo = 0;
		if (uci.length() == 5) {
			// The letters qrbn map to kinds 2 to 5 and the colour comes from the target rank, so
			// "e7e8q" gives from 52, to 60 and promotion 2, a white queen.
			int k = "qrbn".indexOf(uci.charAt(4));
			if (k < 0)
				return null;
			promo = PieceRules.make(k + 2, to >= 56);
		}
		return new Move(from, to, promo);
	}

	/**
	 * SAN of a legal move in pos (e.g. "Nbd7", "exd6", "e8=Q+", "O-O", "Qh4#"); longForm gives
	 * the from square too ("Ng1-f3", "e2xd3"). localized is not used: the letters are always KQRBN.
	 */
	public static String format(Position pos, Move move, boolean longForm, boolean localized) {
		return format(pos, move, longForm, MoveGenerator.instance.generateMoves(pos));
	}

	/**
	 * legal is read only for disambiguation.
	 */
	static String format(Position pos, Move move, boolean longForm, List<Move> legal) {
		StringBuilder sb = new StringBuilder();
		int p = pos.squares[move.from], kind = PieceRules.kind(p);
		// Both the two-square king move and king-takes-rook count as castling; the direction
		// follows from whether the target square is higher, towards the h file.
		if (pos.isCastle(move)) {
			sb.append(move.to > move.from ? "O-O" : "O-O-O");
		} else {
			// An en passant capture lands on an empty square, so it is recognised through the en
			// passant square.
			boolean capture = pos.squares[move.to] != 0 || (kind == PieceRules.PAWN && move.to == pos.epSquare);
			// The piece letter is indexed by kind, from 1 for K to 5 for N.
			if (kind != PieceRules.PAWN)
				sb.append(" KQRBN".charAt(kind));
			if (longForm) {
				sb.append(Move.squareName(move.from)).append(capture ? 'x' : '-');
			} else {
				if (kind == PieceRules.PAWN) {
					if (capture)
						sb.append((char) ('a' + move.from % 8));
				} else {
					// Disambiguation looks at other legal moves of the same piece code to the same
					// square: the file is added if it tells them apart, else the rank, else the
					// full square. Example: rooks on a1 and a5 that both reach a3 share a file,
					// giving "R1a3".
					boolean same = false, sameFile = false, sameRank = false;
					for (Move m : legal) {
						if (m.to != move.to || m.from == move.from || pos.squares[m.from] != p)
							continue;
						same = true;
						sameFile |= m.from % 8 == move.from % 8;
						sameRank |= m.from / 8 == move.from / 8;
					}
					if (same) {
						if (!sameFile)
							sb.append((char) ('a' + move.from % 8));
						else if (!sameRank)
							sb.append((char) ('1' + move.from / 8));
						else
							sb.append(Move.squareName(move.from));
					}
				}
				if (capture)
					sb.append('x');
			}
			sb.append(Move.squareName(move.to));
			// A pawn move to the last rank always gets a piece; promotion 0 is shown as =Q, since
			// makeMove promotes to a queen in that case.
			if (kind == PieceRules.PAWN && (move.to < 8 || move.to >= 56))
				sb.append('=').append(" KQRBN".charAt(move.promotion == 0 ? PieceRules.QUEEN : PieceRules.kind(move.promotion)));
		}
		// The move is played on a copy so the suffix describes the position after it; mate is
		// check with no legal reply.
		Position next = new Position(pos);
		next.makeMove(move, new MoveContext());
		if (MoveGenerator.inCheck(next))
			sb.append(MoveGenerator.instance.generateMoves(next).isEmpty() ? '#' : '+');
		return sb.toString();
	}

	/**
	 * The legal move in the list that move stands for, or null: castling may be given as the king's
	 * two-square move or as king-takes-rook, and a pawn move to the last rank without a piece
	 * promotes to a queen.
	 */
	static Move match(Position pos, Move move, List<Move> legal) {
		// The from square must agree; the target may differ only when both moves castle in the
		// same direction, and a missing promotion matches the queen promotion of the side to move.
		for (Move m : legal)
			if (m.from == move.from && (m.to == move.to || (pos.isCastle(m) && pos.isCastle(move) && (m.to > m.from) == (move.to > move.from)))
					&& (m.promotion == move.promotion || (move.promotion == 0 && m.promotion == PieceRules.make(PieceRules.QUEEN, pos.whiteToMove))))
				return m;
		return null;
	}

	/** The legal move that a SAN or UCI text names in pos, or null. */
	static Move parseSan(Position pos, String text) {
		ArrayList<Move> legal = MoveGenerator.instance.generateMoves(pos);
		// Text that reads as a UCI move is matched directly and is never read as SAN.
		Move uci = parseMove(text);
		if (uci != null)
			return match(pos, uci, legal);
		// Check, mate and annotation marks are stripped, and "0-0" becomes "O-O".
		String s = text.replaceAll("[+#!?]", "").replace("0-0", "O-O").replace("e.p.", "");
		if (s.equals("O-O") || s.equals("O-O-O")) {
			for (Move m : legal)
				if (pos.isCastle(m) && (m.to > m.from) == s.equals("O-O"))
					return m;
			return null;
		}
		int promo = 0;
		int eq = s.indexOf('=');
		// A promotion written without '=', such as "e8Q", is rewritten to "e8=Q", with eq pointing
		// at the '='.
		if (eq < 0 && s.length() > 2 && "QRBN".indexOf(s.charAt(s.length() - 1)) >= 0 && Character.isDigit(s.charAt(s.length() - 2))) {
			s = s.substring(0, s.length() - 1) + "=" + s.charAt(s.length() - 1);
			eq = s.length() - 2;
		}
		if (eq >= 0) {
			if (eq + 1 >= s.length() || "QRBN".indexOf(Character.toUpperCase(s.charAt(eq + 1))) < 0)
				return null;
			promo = PieceRules.make("QRBN".indexOf(Character.toUpperCase(s.charAt(eq + 1))) + 2, pos.whiteToMove);
			s = s.substring(0, eq);
		}
		// Only an uppercase letter names a piece, so "bxc3" is read as a pawn move from the b
		// file.
		int kind = PieceRules.PAWN;
		if (s.length() > 0 && "KQRBN".indexOf(s.charAt(0)) >= 0) {
			kind = "KQRBN".indexOf(s.charAt(0)) + 1;
			s = s.substring(1);
		}
		// After capture and separator marks are removed, the last two characters are the target
		// and up to two leading ones form a from-square hint.
		s = s.replace("x", "").replace("-", "").replace(":", "");
		if (s.length() < 2)
			return null;
		int to = squareOf(s.substring(s.length() - 2));
		String hint = s.substring(0, s.length() - 2);
		if (to < 0 || hint.length() > 2)
			return null;
		Move found = null;
		for (Move m : legal) {
			if (m.to != to || PieceRules.kind(pos.squares[m.from]) != kind || pos.isCastle(m))
				continue;
			// Pawn moves that promote must promote to the requested piece, or to a queen when none
			// was given.
			if (kind == PieceRules.PAWN && m.promotion != 0 && m.promotion != (promo == 0 ? PieceRules.make(PieceRules.QUEEN, pos.whiteToMove) : promo))
				continue;
			String from = Move.squareName(m.from);
			boolean fits = true;
			// Every hint character must occur in the from square's name: "Nbd7" keeps a knight on
			// b8 and drops one on f6.
			for (char c : hint.toCharArray())
				fits &= from.indexOf(c) >= 0;
			if (!fits)
				continue;
			if (found != null)
				return null; // ambiguous
			found = m;
		}
		return found;
	}
}
