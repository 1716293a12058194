package com.zebra.ichess.learn.open;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;

/**
 * <p>Reads one 16-byte book entry: hash, move and weight, stored big-endian.</p>
 */
class BookReader {
	byte data[] = new byte[16];

	private final long readBigEndian(int off, int len) {
		long k = 0;
		// Each step shifts the previous bytes up by eight bits. With len 8 the result fills all 64
		// bits, so the hash can come back as a negative long.
		for (int i = off, end = off + len; i < end; i++) {
			int b = data[i];
			// Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For example, 0xFF is
			// read as -1 and becomes 255.
			if (b < 0) b += 256;
			k = (k << 8) + b;
		}
		return k;
	}

	final long readHash() {
		return readBigEndian(0, 8);
	}

	final int readWeight() {
		return (int) readBigEndian(10, 2);
	}

	final Move readMove(Position pos) {
		// The 16 bits hold the to-file in bits 0-2, the to-rank in 3-5, the from-file in 6-8, the
		// from-rank in 9-11 and the promotion piece in 12-14. For example, 0x0C1C gives from =
		// (4,6) and to = (4,4).
		short m = (short) readBigEndian(8, 2);
		boolean white = pos.whiteToMove;
		int fromFile = (m >> 6) & 7;
		int fromRank = (m >> 9) & 7;
		int from = Position.getSquare(fromFile, fromRank);
		int toFile = m & 7;
		int toRank = (m >> 3) & 7;
		int to = Position.getSquare(toFile, toRank);
		int prom = 0;
		switch ((m >> 12) & 7) {
			// 0 - no promotion
		case 1: prom = white ? 5 : 11; break;
		case 2: prom = white ? 4 : 10; break;
		case 3: prom = white ? 3 : 9; break;
		case 4: prom = white ? 2 : 8; break;
		}
		// Castling fix: king moving onto its own rook's square
		if (from == 4 && pos.getPiece(from) == 1) {
			if (to == 7) {
				to = 6;
			} else if (to == 0) {
				to = 2;
			}
		}
		// Castling fix: king moving onto its own rook's square
		if (from == 60 && pos.getPiece(from) == 7) {
			if (to == 63) {
				to = 62;
			} else if (to == 56) {
				to = 58;
			}
		}
		return new Move(from, to, prom);
	}
}
