/*
 * Runs on the IntentService worker thread. It loads the PGN into a GameNavigator, keeps a copy of
 * each position reached by goForward, and renders each one with BoardRenderer.renderBoardSmall. It
 * writes the GIF header once, sized by the first frame, then a control block, an image descriptor
 * and LZW data for each frame, and finally the trailer. It then opens a share chooser for the
 * file. A PGN that fails to load, or a write error, returns before sharing.
 */
package com.zebra.ichess.tool;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.util.BoardRenderer;
import com.zebra.ichess.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns the main line of a game into an animated GIF, one frame per position with the result
 * written on the last one, saves it in the image folder and offers it for sharing.
 */
public class GifService extends IntentService {
	/** Frame time in 1/100 s; the last frame stays longer. */
	private static final int FRAME_DELAY = 100;
	/**
	 * 300 hundredths, so the final position stays up for three seconds.
	 */
	private static final int LAST_FRAME_DELAY = 300;

	public GifService() {
		super("GifService");
	}

	/**
	 * A null result leaves the last frame without the result banner.
	 */
	public static void start8(Context context, String title, String pgn, String result) {
		Intent intent = new Intent(context, GifService.class);
		intent.putExtra("title", title);
		intent.putExtra("pgn", pgn);
		intent.putExtra("result", result);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String title = intent.getStringExtra("title");
		String result = intent.getStringExtra("result");
		GameNavigator game = new GameNavigator(null, 0, 0, 0);
		try {
			game.loadPgn(intent.getStringExtra("pgn"), new GameOptions());
		} catch (FenException e) {
			e.printStackTrace();
			return;
		}
		List<Position> positions = new ArrayList<Position>();
		positions.add(new Position(game.getPosition()));
		while (game.goForward()) {
			positions.add(new Position(game.getPosition()));
		}
		// The board is seen from the side that moves first, as BoardRenderer shows the side to move.
		boolean host = positions.get(0).whiteToMove;

		// Characters not allowed in file names become underscores, e.g. a title "A/B: 1-0" is
		// saved as "A_B_ 1-0.gif".
		File file = FileUtil.touchFile(FileUtil.pngDir + String.valueOf(title).replaceAll("[\\\\/:*?\"<>|]", "_") + ".gif");
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			for (int i = 0; i < positions.size(); i++) {
				Bitmap frame = BoardRenderer.renderBoardSmall(positions.get(i), host);
				boolean last = i == positions.size() - 1;
				if (last && result != null) {
					// A Canvas needs a mutable bitmap, so the banner is drawn on a mutable copy.
					frame = frame.copy(Bitmap.Config.ARGB_8888, true);
					drawResult(frame, result);
				}
				if (i == 0) {
					// Every frame is assumed to have the first frame's size, since each image
					// descriptor covers the whole logical screen.
					writeHeader(out, frame.getWidth(), frame.getHeight());
				}
				writeFrame(out, frame, last ? LAST_FRAME_DELAY : FRAME_DELAY);
				frame.recycle();
			}
			// 0x3b is the GIF trailer that ends the file.
			out.write(0x3b);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/gif");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		Intent chooser = Intent.createChooser(share, title);
		// Needed because the activity is started from a service context, which has no task of its
		// own.
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(chooser);
	}

	private static void drawResult(Bitmap frame, String result) {
		Canvas canvas = new Canvas(frame);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(frame.getWidth() / 8f);
		paint.setColor(Color.BLACK);
		// A black band from 40% to 60% of the height, with white text on a baseline at 55%.
		canvas.drawRect(0, frame.getHeight() * 0.4f, frame.getWidth(), frame.getHeight() * 0.6f, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(result, frame.getWidth() / 2f, frame.getHeight() * 0.55f, paint);
	}

	// GIF89a writing: a 6x6x6 colour cube as the global palette, LZW-compressed frames.

	private static void writeShort(OutputStream out, int value) throws IOException {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}

	private static void writeHeader(OutputStream out, int width, int height) throws IOException {
		out.write("GIF89a".getBytes("US-ASCII"));
		writeShort(out, width);
		writeShort(out, height);
		// global colour table of 256 entries, 8 bits per primary
		out.write(0xf7);
		out.write(0);
		out.write(0);
		for (int i = 0; i < 256; i++) {
			if (i < 216) {
				// Entry i gets red i/36, green i/6%6 and blue i%6, each step worth 51, e.g. i =
				// 215 is 255,255,255. Entries 216 to 255 are black filler.
				out.write(i / 36 * 51);
				out.write(i / 6 % 6 * 51);
				out.write(i % 6 * 51);
			} else {
				out.write(0);
				out.write(0);
				out.write(0);
			}
		}
		// repeat for ever
		out.write(new byte[] { 0x21, (byte) 0xff, 0x0b });
		out.write("NETSCAPE2.0".getBytes("US-ASCII"));
		// A 3-byte sub-block: id 1 and a loop count of 0 (loop forever), then the block
		// terminator.
		out.write(new byte[] { 0x03, 0x01, 0x00, 0x00, 0x00 });
	}

	private static void writeFrame(OutputStream out, Bitmap frame, int delay) throws IOException {
		int width = frame.getWidth(), height = frame.getHeight();
		int[] argb = new int[width * height];
		frame.getPixels(argb, 0, width, 0, 0, width, height);
		byte[] indexed = new byte[argb.length];
		for (int i = 0; i < argb.length; i++) {
			int c = argb[i];
			// Each channel is rounded to the nearest of six levels, e.g. 128 becomes (128+25)/51 =
			// 3 and 25 becomes 0. The index r*36+g*6+b then points at the matching palette entry.
			int r = (((c >> 16) & 0xff) + 25) / 51, g = (((c >> 8) & 0xff) + 25) / 51, b = ((c & 0xff) + 25) / 51;
			indexed[i] = (byte) (r * 36 + g * 6 + b);
		}
		// graphic control extension: the frame time
		out.write(new byte[] { 0x21, (byte) 0xf9, 0x04, 0x00 });
		writeShort(out, delay);
		out.write(new byte[] { 0x00, 0x00 });
		// image descriptor: the whole screen, global palette
		out.write(0x2c);
		writeShort(out, 0);
		writeShort(out, 0);
		writeShort(out, width);
		writeShort(out, height);
		// Packed byte 0 means no local colour table and no interlacing; the 8 that follows is the
		// LZW minimum code size.
		out.write(0);
		out.write(8);
		new LzwWriter(out).write(indexed);
	}

	/** LZW codes of 9 to 12 bits, packed from the low bit, in data sub-blocks of 255 bytes. */
	private static class LzwWriter {
		private static final int MIN_CODE_SIZE = 8, CLEAR = 256, END = 257, MAX_CODES = 4096;
		private final OutputStream out;
		private final byte[] block = new byte[255];
		private int blockSize, bits, bitCount;
		private int codeSize, next;

		LzwWriter(OutputStream out) {
			this.out = out;
		}

		void write(byte[] pixels) throws IOException {
			HashMap<Integer, Integer> table = new HashMap<Integer, Integer>();
			// Codes 0 to 255 are single pixels, 256 clears and 257 ends, so the first new entry is
			// 258 and codes start 9 bits wide.
			codeSize = MIN_CODE_SIZE + 1;
			next = END + 1;
			code(CLEAR);
			// The frame must have at least one pixel, since the first one seeds the prefix.
			int prefix = pixels[0] & 0xff;
			for (int i = 1; i < pixels.length; i++) {
				int k = pixels[i] & 0xff;
				// The table maps a known string code and its next pixel to that string's own code.
				int key = prefix << 8 | k;
				Integer known = table.get(key);
				if (known != null) {
					prefix = known;
					continue;
				}
				code(prefix);
				if (next < MAX_CODES) {
					table.put(key, next++);
				} else {
					// With all 4096 codes used, no entry is added; a CLEAR is sent and the table
					// starts over at 258 and 9 bits.
					code(CLEAR);
					table.clear();
					codeSize = MIN_CODE_SIZE + 1;
					next = END + 1;
				}
				prefix = k;
			}
			code(prefix);
			code(END);
			// The last partial byte is written with its unused high bits zero.
			if (bitCount > 0) {
				put(bits & 0xff);
			}
			if (blockSize > 0) {
				flush();
			}
			// A zero-length sub-block ends the image data.
			out.write(0);
		}

		/** Writes a code, then widens the codes once the table has outgrown them. */
		private void code(int c) throws IOException {
			// Codes are packed from the low bit; at most 7 pending bits plus a 12-bit code fit
			// easily in the int.
			bits |= c << bitCount;
			bitCount += codeSize;
			while (bitCount >= 8) {
				put(bits & 0xff);
				bits >>>= 8;
				bitCount -= 8;
			}
			if (c == CLEAR) {
				codeSize = MIN_CODE_SIZE + 1;
			} else if (next > (1 << codeSize) - 1 && codeSize < 12) {
				codeSize++;
			}
		}

		private void put(int b) throws IOException {
			block[blockSize++] = (byte) b;
			// A full 255-byte sub-block is written at once, preceded by its length byte.
			if (blockSize == 255) {
				flush();
			}
		}

		private void flush() throws IOException {
			out.write(blockSize);
			out.write(block, 0, blockSize);
			blockSize = 0;
		}
	}
}
