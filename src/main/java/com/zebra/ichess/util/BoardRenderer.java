/*
 * Draws chess positions into new Bitmaps for sharing: a plain board, a small board, a board with a
 * QR code in a free cell, and two cards that put the board beside a QR code, titles, caption text
 * and a logo. Every render path ends in drawBoardCells, which derives margins, coordinates, cells
 * and pieces from the board width alone. drawBoard is a shortcut to it with coordinates and white
 * at the bottom. Colors and typeface come from AppSettings2 at call time, so the output follows
 * the user's current board and skin choice.
 */
package com.zebra.ichess.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.PieceRules;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.widget.board.ChessView;

import java.io.IOException;

public class BoardRenderer {

	/**
	 * Renders the position on a 720px board with coordinates.
	 */
	public static Bitmap renderBoard(Position position) {
		// 720 by 720; with the proportions in drawBoardCells this gives 32px margins and 82px
		// cells.
		Bitmap b = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);

		// Passing whiteToMove as the orientation flag puts the side to move at the bottom.
		drawBoardCells(canvas, position, true, position.whiteToMove, 0, 0, 720,
				AppSettings2.getSkinTypeface(),
				AppSettings2.getBoardLayout0(), AppSettings2.getBoardLayout1(),
				Color.WHITE);
		canvas.save();
		canvas.restore();
		return b;
	}

	public static Bitmap renderTitledCard(Position position, String title) {
		int boardSize = 524;
		// The card is 804 by 564: the 524px board with 20px margins, plus 260px to the right of
		// the board for the title, QR code and logo.
		int cardWidth = boardSize + 280;
		int cardHeight = boardSize + 40;
		int boardLeft = 20;
		int boardTop = 20;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);

		// create new bitmap
		Bitmap b = Bitmap.createBitmap(cardWidth, cardHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		Bitmap bg = ((BitmapDrawable) MyApplication.getInstance()
				.getResources().getDrawable(2130837520)).getBitmap();
		// The + 1 in each bound draws one extra tile, so the background also covers the partial
		// strip at the right and bottom edges; a 100px tile across 804px draws 9 columns.
		for (int i = 0; i < cardWidth / bg.getWidth() + 1; ++i) {
			for (int j = 0; j < cardHeight / bg.getHeight() + 1; ++j) {
				canvas.drawBitmap(bg, i * bg.getWidth(), j * bg.getHeight(),
						paint);
			}
		}

		// chess board
		drawBoard(canvas, position, boardLeft, boardTop, boardSize);
		// qrcode
		String lines = "" + position.toString();
		// The QR code encodes position.toString() and is drawn 256px square at x = 546, y = 186,
		// below the title lines.
		drawQrCode(canvas, boardSize + 22, boardTop + 166,
				128 * 2, lines, Color.BLACK);

		paint.setTextSize(24);
		// Centered at x = 674, the middle of the 256px QR column.
		canvas.drawText(title, boardLeft + boardSize + 130, 84, paint);

		paint.setTextSize(20);
		canvas.drawText((position.whiteToMove ? ""
						: ""), boardLeft
						+ boardSize + 130, 84 + 40, paint);

		paint.setTextSize(11);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(MyApplication.getInstance().getResources()
				.getColor(2131165197));
		canvas.drawText("\u4f7f\u7528\u56fd\u8c61\u8054\u76df\u626b\u4e00\u626b", boardLeft + boardSize
				+ 130, 520, paint);
		canvas.drawText("\u89e3\u51b3\u8fd9\u9053\u8c1c\u9898", boardLeft + boardSize + 130,
				536, paint);

		try {
			Bitmap logo = BitmapFactory.decodeStream(MyApplication
					.getInstance().getAssets().open("logo.png"));
			canvas.drawBitmap(logo, boardLeft + boardSize + 112, 84 + 386, null);
		} catch (IOException e) {
			e.printStackTrace();
		}

		canvas.save();
		canvas.restore();
		return b;
	}

	public static Bitmap renderQrPoster(Position position, String title,
			String linklet) {
		final int w = 720;
		final int h = 720;
		int boardSize = w;
		// 41 * 720 / 360 = 82, the same cell size drawBoardCells computes for a 720px board, so
		// the QR code lands exactly on a drawn cell.
		int cellSize = 41 * w / 360;

		// create new bitmap
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// new canvas
		Canvas c = new Canvas(b);
		// draw chess board
		BoardRenderer.drawBoardCells(c, position, false, position.whiteToMove, 0, 0,
				boardSize, AppSettings2.getSkinTypeface(),
				AppSettings2.getBoardLayout0(), AppSettings2.getBoardLayout1(),
				Color.WHITE);

		// draw title
		int marginY = 16 * w / 360;

		// set paint parameters
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);

		paint.setColor(Color.BLACK);

		paint.setTextSize(0.7f * marginY);
		FontMetrics fm = paint.getFontMetrics();
		float baseline = 1 + (fm.ascent + 50) / 100 * marginY * 0.7f;
		// Display the text
		paint.setTypeface(Typeface.create(android.graphics.Typeface.SANS_SERIF,
				android.graphics.Typeface.BOLD));
		// The title goes into the top margin, centered horizontally at x = 360.
		c.drawText(title + " ["
				+ (position.whiteToMove ? "" : "") + "]",
				0.5f * w, baseline + 0.5f * marginY, paint);

		// caption at the bottom
		int qrLeft = marginY;
		// qrLeft and qrTop equal the 32px board margin, so qrLeft + i * cellSize is the left edge
		// of column i.
		int qrTop = marginY;
		paint.setColor(0xFF75757A);
		paint.setTextSize(marginY / 2);
		fm = paint.getFontMetrics();
		baseline = 1 + marginY / 2 * ((50 + fm.ascent) / 100);
		paint.setTypeface(Typeface.create(
				android.graphics.Typeface.SANS_SERIF,
				android.graphics.Typeface.NORMAL));
		// The caption sits in the bottom margin, near y = w - marginY / 2 = 704.
		c.drawText("\u5fae\u4fe1\u4e2d\u957f\u6309\u8bc6\u522b\u56fe\u4e2d\u4e8c\u7ef4\u7801\u5728\u7ebf\u89e3\u9898", w * 0.5f,
				baseline + (w - 0.5f * marginY), paint);

		// qrcode in the first empty dark cell, scanning from the bottom-right corner.
		for (int index = 0; index < 64; ++index) {
			// Reverses the column order within each row: index 0 becomes index2 7. The scan
			// therefore starts at the right end of the bottom row (j = 7, i = 7), moves left, and
			// then goes up row by row.
			int index2 = index / 8 * 8 + (7 - index % 8);
			int j = 7 - index2 / 8;
			int i = index2 % 8;
			// Takes only cells of this parity, which drawBoardCells fills with cellColor0; index2
			// 7 qualifies because (0 ^ 7) & 1 is 1.
			if (((index2 >> 3 ^ index2) & 1) == 1) {
				// Maps the screen cell back to a square the same way drawBoardCells does for this
				// orientation, so the emptiness test checks the piece actually shown in that cell.
				int _index2 = !position.whiteToMove ? 63 - index2 : index2;
				if (!PieceRules.isEmpty(position.getPiece(_index2)))
					continue;
				int s = cellSize;
				drawQrCode(c, qrLeft + i * s, qrTop + j * s, s, linklet,
						Color.BLACK);
				// Stops at the first free cell; if no cell qualifies, no QR code is drawn.
				break;
			}
		}

		c.save();
		c.restore();

		return b;
	}

	public static Bitmap renderBoardSmall(Position position,
			boolean bottomColorIsFlipped) {
		final int w = 360;
		int boardSize = w;
		// 360px board without coordinates; the caller chooses the orientation.
		Bitmap b = Bitmap.createBitmap(boardSize, boardSize,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		BoardRenderer.drawBoardCells(c, position, false,
				bottomColorIsFlipped, 0, 0, boardSize,
				AppSettings2.getSkinTypeface(),
				AppSettings2.getBoardLayout0(), AppSettings2.getBoardLayout1(),
				Color.WHITE);

		c.save();
		c.restore();

		return b;
	}

	/**
	 * Renders a card with the board, a QR code of the game record and the
	 * given titles.
	 */
	public static Bitmap renderInfoCard(Position position, byte[] game,
			byte[] coldpos, String linkletTitle, String subtitle,
			String title) {
		int infoWidth = 300;
		int boardSize = 524;
		int cardWidth = boardSize + 280;
		int cardHeight = boardSize + 40;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setTextSize(24f);

		// create new bitmap
		Bitmap b = Bitmap.createBitmap(cardWidth, cardHeight,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		Bitmap bg = ((BitmapDrawable) MyApplication.getInstance()
				.getResources().getDrawable(2130837520)).getBitmap();
		for (int i = 0; i < cardWidth / bg.getWidth() + 1; ++i) {
			for (int j = 0; j < cardHeight / bg.getHeight() + 1; ++j) {
				c.drawBitmap(bg, i * bg.getWidth(), j * bg.getHeight(), paint);
			}
		}

		// qrcode
		String lines = "" + GameRecordCodec.bytesToString(game);
		Position pos = Position.fromBytes(coldpos);
		if (!MoveNotation.STANDARD.equals(pos)) {
			lines += "\n" + pos.toString();
			if (pos.variant) {
				lines += "";
			}
		}

		// chess board
		drawBoard(c, position, 20, 20, boardSize);
		// qrcode
		drawQrCode(c, boardSize + 22, 216, 256, lines, Color.BLACK);

		// string for display
		int avaWidth = infoWidth - 60;
		// Both texts are cut to 240px (infoWidth - 60) at the current 24px size before they are
		// measured.
		linkletTitle = ellipsize("" + linkletTitle, avaWidth, paint);
		subtitle = ellipsize("" + subtitle, avaWidth, paint);
		int w1 = (int) paint.measureText(linkletTitle);
		int w2 = (int) paint.measureText(subtitle);
		int xw = Math.max(w1, w2);
		// Both lines start at one x so that the wider line is centered on the QR column center
		// 674; for example, xw = 200 gives left = 574.
		int left = boardSize + 22 + 256 / 2 - xw / 2;
		c.drawText(linkletTitle, left, 150, paint);
		c.drawText(subtitle, left, 190, paint);

		// title and color
		paint.setTextSize(28);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(MyApplication.getInstance().getResources()
				.getColor(2131165199));
		// The title is drawn at 28px, centered over the QR column at x = 674.
		c.drawText(title, boardSize + 22 + 128, 80, paint);

		// text
		paint.setTextSize(11);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(MyApplication.getInstance().getResources()
				.getColor(2131165197));
		c.drawText("\u4f7f\u7528\u56fd\u8c61\u8054\u76df\u626b\u4e00\u626b", boardSize + 22 + 128, 520,
				paint);

		c.drawText("\u67e5\u770b\u5bf9\u5c40\u68cb\u8c31", boardSize + 22 + 128, 536,
				paint);

		try {
			Bitmap logo = BitmapFactory.decodeStream(MyApplication
					.getInstance().getAssets().open("logo.png"));
			c.drawBitmap(logo, boardSize + 132, 470, null);
		} catch (IOException e) {
			e.printStackTrace();
		}

		c.save();
		c.restore();

		return b;
	}

	/**
	 * Appends "..." and removes the character just before the dots until the whole string fits;
	 * "abcdef..." loses f, then e. It assumes "..." alone fits in avaWidth; otherwise deleteCharAt
	 * reaches index -1 and throws StringIndexOutOfBoundsException.
	 */
	private static String ellipsize(String text, int avaWidth, Paint paint) {
		if (paint.measureText(text) > avaWidth) {
			StringBuffer b1 = new StringBuffer(text + "...");
			while (paint.measureText(b1.toString()) > avaWidth) {
				b1.deleteCharAt(b1.length() - 3 - 1);
			}
			text = b1.toString();
		}
		return text;
	}

	/**
	 * Encodes lines as a size by size QR matrix with ZXing and draws it at (left, top). Set
	 * modules take the given color and the rest stays transparent, so the background shows
	 * through. On WriterException it prints the trace and draws nothing.
	 */
	public static void drawQrCode(Canvas canvas, float left, float top,
			int size, String lines, int color) {
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix bitMatrix = null;
		try {
			bitMatrix = writer
					.encode(lines, BarcodeFormat.QR_CODE, size, size);

		} catch (WriterException e1) {
			e1.printStackTrace();
			return;
		}

		// Row-major pixels: module (x, y) goes to index y * size + x.
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			int offset = y * size;
			for (int x = 0; x < size; x++) {
				pixels[offset + x] = bitMatrix.get(x, y) ? color
						: Color.TRANSPARENT;
			}
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(pixels, 0, size, left, top, size, size, true, paint);
	}

	/**
	 * Always draws coordinates and puts white at the bottom, using the skin and cell colors from
	 * the current settings.
	 */
	public static void drawBoard(Canvas c, Position position, int left, int top,
			int boardWidth) {
		drawBoardCells(c, position, true, true, left, top, boardWidth,
				AppSettings2.getSkinTypeface(),
				AppSettings2.getBoardLayout0(), AppSettings2.getBoardLayout1(),
				Color.WHITE);
	}

	/**
	 * 
	 * @param canvas
	 * @param position
	 *            position to draw, or null for empty cells
	 * @param drawCoord
	 *            draw coordinates ?
	 * @param bottomColorIsFlipped
	 *            true to draw white at the bottom, false to turn the board
	 *            around
	 * @param left
	 *            left pos
	 * @param top
	 *            top pos
	 * @param boardWidth
	 *            width of the whole board including the coordinate margins
	 * @param typeface
	 *            Typeface for drawing pieces
	 * @param cellColor0
	 *            light color of cell
	 * @param cellColor1
	 *            dark color of cell, also used for the frame around the cells
	 * @param backgroundColor
	 *            background color of board
	 */
	public static void drawBoardCells(Canvas canvas, Position position,
			boolean drawCoord, boolean bottomColorIsFlipped, int left, int top,
			int boardWidth, Typeface typeface, int cellColor0, int cellColor1,
			int backgroundColor) {
		// All geometry scales with boardWidth: 16/360 for each margin and 41/360 for each cell.
		// Since 2 * 16 + 8 * 41 = 360, margins and cells fill the width exactly; a 524px board
		// gets about 23.3px margins and 59.7px cells.
		final int W = boardWidth;
		float marginY = 16.0f * W / 360;
		float marginX = 16.0f * W / 360;
		float cellSize = 41.0f * W / 360;

		// set paint parameters
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// fill border of board
		paint.setColor(MyApplication.getInstance().getResources()
				.getColor(2131165193));
		// Fills the whole square with a resource color; the next rectangle is inset 1px on each
		// side, which leaves a 1px border.
		canvas.drawRect(left, top, left + W, top + W, paint);

		// fill background of board
		paint.setColor(backgroundColor);
		canvas.drawRect(left + 1, top + 1, left + W - 1, top + W - 1, paint);

		// frame around the cells
		paint.setColor(cellColor1);
		// Reaches 1px beyond the 8 by 8 grid on each side, so a thin cellColor1 line outlines the
		// cells.
		canvas.drawRect(left + marginX - 1, top + marginY - 1, left + marginX
				+ cellSize * 8 + 1, top + marginY + cellSize * 8 + 1, paint);

		// draw coordinates on board
		if (drawCoord) {
			float smallTextSize = 10.0f * W / 360;
			paint.setTextSize(smallTextSize);
			paint.setTextAlign(Align.CENTER);

			FontMetrics fm = paint.getFontMetrics();
			float baseline = smallTextSize * ((50 + fm.ascent) / 100);

			// Each pass draws file letter xy above and below the grid and rank number xy to its
			// left and right. When bottomColorIsFlipped is true, letters run a..h left to right
			// and numbers 8..1 top to bottom; when false, they run h..a and 1..8.
			for (int xy = 0; xy < 8; ++xy) {
				// Display the text
				canvas.drawText(
						Character.toString((char) (bottomColorIsFlipped ? ('a' + xy)
								: ('h' - xy))), left + marginX + (xy + 0.5f)
								* cellSize, top + 0.5f * marginY + baseline,
						paint);
				canvas.drawText(
						Character.toString((char) (bottomColorIsFlipped ? ('a' + xy)
								: ('h' - xy))), left + marginX + (xy + 0.5f)
								* cellSize, top + W
								- 0.5f * marginY + baseline, paint);

				canvas.drawText(
						Integer.toString(bottomColorIsFlipped ? (8 - xy)
								: (xy + 1)), left + 0.5f * marginX, top
								+ marginY + (xy + 0.5f) * cellSize + baseline,
						paint);
				canvas.drawText(
						Integer.toString(bottomColorIsFlipped ? (8 - xy)
								: (xy + 1)), left + W
								- 0.5f * marginX, top + marginY
								+ (xy + 0.5f) * cellSize + baseline, paint);
			}
		}

		paint.setTypeface(typeface);

		// default piece font size
		// set paint parameters
		final float pieceSize = cellSize;
		paint.setTextSize(pieceSize);
		paint.setTextAlign(Align.LEFT);

		// draw pieces on board

		RectF rect = new RectF();

		// index counts squares from the bottom-left: j = 7 - index / 8 turns the rank into a
		// screen row, so index 0 is drawn in the bottom-left cell.
		for (int index = 0; index < 64; ++index) {
			// index to xy
			int j = 7 - index / 8;
			int i = index % 8;

			rect.left = left + marginX + i * cellSize;
			rect.right = left + marginX + i * cellSize + cellSize;
			rect.top = top + marginY + j * cellSize;
			rect.bottom = top + marginY + j * cellSize + cellSize;

			// Even parity of row plus column picks cellColor1, so index 0 in the bottom-left gets
			// cellColor1.
			boolean isCellColor1 = ((index >> 3 ^ index) & 1) == 0;
			paint.setColor(isCellColor1 ? cellColor1 : cellColor0);
			canvas.drawRect(rect, paint);

			if (position != null) {
				// When the board is turned around, screen cell index shows square 63 - index,
				// which rotates the board 180 degrees.
				int index2 = bottomColorIsFlipped ? index : 63 - index;
				int v = position.getPiece(index2);
				// Piece value 0 means an empty square, so only the cell is drawn.
				if (v == 0)
					continue;
				// With this setting on, two glyphs from ChessView arrays indexed by the piece
				// value are drawn at the same spot, the cell's bottom-left baseline, first in
				// white and then in black on top. Otherwise the piece bitmap is scaled into the
				// cell rectangle.
				if (AppSettings2.isChessEnabled()) {
					paint.setColor(Color.WHITE);
					canvas.drawText(ChessView.rankLabels[v], left + marginX + i
							* cellSize, top + marginY + j * cellSize + cellSize,
							paint);

					paint.setColor(Color.BLACK);
					canvas.drawText(ChessView.fileLabels[v],
							i * cellSize + (left + marginX), j * cellSize
									+ (top + marginY) + cellSize, paint);
				} else {
					canvas.drawBitmap(ChessView.pieceBitmaps[v], null, rect,
							null);
				}
			}
		}

	}

	public static Bitmap renderBoardImage(Position position) {
		// 524px, the same board size the cards use.
		final int w = 524;
		int boardSize = w;
		Bitmap b = Bitmap.createBitmap(boardSize, boardSize,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		BoardRenderer.drawBoard(c, position, 0, 0, boardSize);

		c.save();
		c.restore();

		return b;
	}

}
