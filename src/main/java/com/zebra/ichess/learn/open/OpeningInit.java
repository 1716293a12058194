package com.zebra.ichess.learn.open;

import android.util.Log;

import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the opening book (asset {@value #BOOK_ASSET}, Polyglot entries of 16 bytes sorted by key)
 * once at start-up, and answers which book moves a position has.
 */
public class OpeningInit {
	static final String BOOK_ASSET = "book.bin";

	private static byte[] book = new byte[0];

	/** One book move of a position and its weight. */
	static class BookMove {
		final Move move;
		final int weight;

		BookMove(Move move, int weight) {
			this.move = move;
			this.weight = weight;
		}
	}

	/** Reads the book into memory; without the asset the book stays empty. */
	public static void init() {
		InputStream in = null;
		try {
			in = MyApplication.getInstance().getAssets().open(BOOK_ASSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			book = out.toByteArray();
		} catch (IOException e) {
			Log.w("OpeningInit", "no opening book: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The book moves of pos in book order; a null move (a1a1) is skipped. */
	static List<BookMove> getMoves(Position pos) {
		byte[] data = book;
		List<BookMove> moves = new ArrayList<BookMove>();
		long key = BookKey.of(pos);
		BookReader reader = new BookReader();
		// first entry whose key is not below key (keys are compared unsigned)
		int lo = 0, hi = data.length / 16;
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			System.arraycopy(data, mid * 16, reader.data, 0, 16);
			if (reader.readHash() + Long.MIN_VALUE < key + Long.MIN_VALUE)
				lo = mid + 1;
			else
				hi = mid;
		}
		for (int i = lo; i < data.length / 16; i++) {
			System.arraycopy(data, i * 16, reader.data, 0, 16);
			if (reader.readHash() != key)
				break;
			Move move = reader.readMove(pos);
			if (move.from != move.to)
				moves.add(new BookMove(move, reader.readWeight()));
		}
		return moves;
	}
}
