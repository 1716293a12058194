package com.zebra.ichess.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.set.AppSettings2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The images the app shares: cards with board, QR code and logo, and the bundled share pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardRendererTest {

	/** Reads the QR code drawn at (left, top) with the given size (its quiet zone is inside). */
	private static String readQr(Bitmap image, int left, int top, int size) throws Exception {
		int[] pixels = new int[size * size];
		image.getPixels(pixels, 0, size, left, top, size, size);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(size, size, pixels)))).getText();
	}

	@Test
	public void cardsCarryTheGameAndThePuzzleInTheirQrCodes() throws Exception {
		GameNavigator game = new GameNavigator(null, 0, 0, 0);
		game.loadPgn("1. e4 e5 2. Nf3 Nc6 *", new GameOptions());
		byte[] moves = GameRecordCodec.moveListToBytes(game);
		Position end = new Position(game.tree.position);

		// the card shared from the analysis screen
		Bitmap card = BoardRenderer.renderInfoCard(end, moves, Position.toBytes(MoveNotation.STANDARD), "白方", "黑方", "1-0");
		assertEquals(804, card.getWidth());
		assertEquals(564, card.getHeight());
		assertEquals(GameRecordCodec.bytesToString(moves), readQr(card, 546, 216, 256));
		assertEquals(0xFF2E7D32, card.getPixel(656 + 18, 470 + 18)); // logo.png
		// a3 is an empty dark square of the board drawn at (20, 20), 524 wide
		float cell = 41f * 524 / 360, margin = 16f * 524 / 360;
		assertEquals(AppSettings2.getBoardLayout1(), card.getPixel((int) (20 + margin + cell / 2), (int) (20 + margin + 5.5f * cell)));

		// the puzzle card shared from the wrong-puzzle screen
		Position puzzle = MoveNotation.parseFen("6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1");
		Bitmap titled = BoardRenderer.renderTitledCard(puzzle, "第1题");
		assertEquals(puzzle.toString(), readQr(titled, 546, 186, 256));
		assertEquals(0xFF2E7D32, titled.getPixel(656 + 18, 470 + 18));
	}

	@Test
	public void sharesCarryTheBundledPictures() throws Exception {
		ChessAppUtils.shareInvitation("abcd");
		ChessAppUtils.shareDataBook("数据私教", "http://game-site.example/bigdata");
		ChessAppUtils.shareChessRun(1, 12);
		for (String name : new String[] { "invite.png", "bigdata.png", "run.png" }) {
			byte[] png = Files.readAllBytes(new File(FileUtil.cacheDir + name).toPath());
			Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
			assertEquals(name, 120, picture.getWidth());
		}
	}
}
