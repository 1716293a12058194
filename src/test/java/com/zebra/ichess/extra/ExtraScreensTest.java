/*
 * Tests for three developer screens run against the real parts they use: the installed Stockfish
 * engine, MainService, the bundled book database and external storage. Commands the app sends to
 * the service are caught as started-service intents carrying an "id" byte and a "data" array.
 * Server answers go in through MainService.onPacket. Work on other threads is waited for by
 * polling wall-clock time while the main looper is advanced, since those threads run in real time.
 */
package com.zebra.ichess.extra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveGenerator;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.learn.puzzle.Puzzle;
import com.zebra.ichess.util.GameRecordCodec;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** The developer screens of extra/: volunteer analysis with the real engine, puzzle import, puzzle lookup. */
@RunWith(RobolectricTestRunner.class)
public class ExtraScreensTest {

	/** Runs the main looper with the clock moving until a command with this id is sent; gives its body. */
	private static byte[] awaitCommand(int id, long ms) throws InterruptedException {
		// The deadline is wall-clock time because the engine thread runs in real time; each round
		// also advances the looper's virtual clock 20 ms, so queued main-thread work and timers
		// fire between polls.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent intent;
			// Every queued service intent is consumed, so a command that does not match is dropped
			// and a later call cannot find it.
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				// Both sides are cast to byte, so ids above 127 still match: 0x90 is 144, which
				// becomes -112 on both sides.
				if (intent.getByteExtra("id", (byte) -1) == (byte) id) {
					return intent.getByteArrayExtra("data");
				}
			}
			// The real sleep gives background threads time to post their results before the next
			// round.
			Thread.sleep(20);
		}
		// Reached only when no matching command appears before the deadline.
		throw new AssertionError("no command " + id);
	}

	@Test
	public void helpAnalysisAnalysesTheServersGameAndUploadsTheResult() throws Exception {
		StockfishEngine.installEngine();
		MainService service = Robolectric.buildService(MainService.class).create().get();
		HelpAnalysisActivity screen = Robolectric.buildActivity(HelpAnalysisActivity.class).setup().get();
		// The screen asks for a game on its own, with command 102 whose first varint is 3.
		assertEquals(3, ByteReader.wrap(awaitCommand(102, 5000)).readVarInt()); // asks for a game

		GameNavigator game = new GameNavigator(null, 0, 0, 0);
		game.loadPgn("1. e4 e5 2. Nf3 Nc6 3. Bb5 *", new GameOptions());
		// The five plies are packed by the same codec the app uses; the reply gives 3, the game id
		// 4242, the byte count and the bytes, in that order.
		byte[] moves = GameRecordCodec.moveListToBytes(game);
		ByteWriter reply = ByteWriter.create().writeVarInt(3).writeVarLong(4242L).writeVarInt(moves.length).writeBytes(moves);
		// The reply is handed to the service directly as packet 0x90, as if it came from the
		// server.
		service.onPacket(new Packet(0x90, reply.toByteArray()));

		// The upload gets up to 60 s because each position is searched by the real engine; it
		// starts with 1 and then the id of the analysed game.
		ByteReader upload = ByteReader.wrap(awaitCommand(0x90, 60000));
		assertEquals(1, upload.readVarInt());
		assertEquals(4242L, upload.readVarLong());
		String info = ((TextView) screen.findViewById(R.id.textView2)).getText().toString();
		// The info text begins with index 0, the game id and the length 5, the ply count of the
		// loaded moves, and it shows a search depth.
		assertTrue(info, info.startsWith("0 : 4242\nlength : 5 - ") && info.contains("depth "));
		// After the upload the screen asks again for a game with the same command.
		assertEquals(3, ByteReader.wrap(awaitCommand(102, 5000)).readVarInt()); // and asks for the next one
		screen.onBackPressed();
	}

	@Test
	public void importDataSavesTheBundledGamesAsPuzzlesAndExportsTheBook() throws Exception {
		BookDbHelper.getInstance().importData(); // the shipped book.db, as the app installs it at start
		File exported = new File(Environment.getExternalStorageDirectory(), "book.db");
		Robolectric.buildActivity(ImportDataActivity.class).setup();
		// the import runs on its own thread and ends by copying book.db out: wait for the copy to settle
		long size = -1;
		// At most 500 rounds of 50 ms, about 25 s; the loop ends once the file is non-empty and
		// its length stayed the same across one 50 ms gap.
		for (int i = 0; i < 500 && (size <= 0 || size != exported.length()); i++) {
			size = exported.length();
			Thread.sleep(50);
		}
		// A zero length here means the copy never appeared within the wait.
		assertTrue(exported.length() > 0);

		ChessDatabase.getInstance().restoreFinished();
		String[] fens = { "6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1", "6rk/6pp/8/6N1/8/8/8/6K1 w - - 0 1",
				"5r1k/6pp/7N/3Q4/8/8/8/6K1 w - - 0 1",
				"r1bqkbnr/pppp1ppp/2n5/4p3/2B1P3/5Q2/PPPP1PPP/RNB1K1NR w KQkq - 4 4",
				"6k1/5ppp/8/8/8/8/r4PPP/6K1 b - - 0 1" };
		int[] plies = { 1, 1, 3, 1, 1 };
		for (int i = 0; i < fens.length; i++) {
			// Puzzles are looked up with first argument 3 and ids 1 to 5, in the order of fens;
			// each has its id as title and a total of 1.
			Puzzle puzzle = BookDbHelper.getInstance().getPuzzleById(3, i + 1);
			assertEquals(String.valueOf(i + 1), puzzle.getTitle());
			assertEquals(1, puzzle.getTotal());
			Position position = Position.fromBytes(puzzle.getFenBytes());
			assertEquals(fens[i], position.toString());
			// the stored solution is legal and ends in mate
			ByteReader solution = ByteReader.wrap(puzzle.getMoveBytes());
			// Each move is stored as one short, so a solution of n plies takes 2n bytes: the
			// three-ply mate takes 6.
			assertEquals(plies[i] * 2, puzzle.getMoveBytes().length);
			for (int p = 0; p < plies[i]; p++) {
				// Each decoded move must be in the generated list before it is played, so an
				// illegal stored move fails here rather than in the final check.
				Move move = Move.decode(solution.readShort());
				assertTrue(MoveGenerator.instance.generateMoves(position).contains(move));
				position.makeMove(move, new MoveContext());
			}
			assertTrue(fens[i], MoveGenerator.instance.generateMoves(position).isEmpty());
		}

		// The exported file is opened read-only as a database of its own, so the check reads what
		// was written to the copy.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(exported.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Row 5 of thinking_1k holds the fifth puzzle, the black-to-move position, as a position
		// blob.
		Cursor row = copy.rawQuery("SELECT _fen FROM thinking_1k WHERE _id = 5", null);
		assertTrue(row.moveToFirst());
		assertEquals(fens[4], Position.fromBytes(row.getBlob(0)).toString());
		row.close();
		copy.close();
	}

	@Test
	public void stealPuzzlesShowsTheFetchedPageAndSetsUpItsPosition() {
		StealPuzzlesActivity screen = Robolectric.buildActivity(StealPuzzlesActivity.class).setup().get();
		String fen = "5r1k/6pp/7N/3Q4/8/8/8/6K1 w - - 0 1";
		// what PuzzleFetcher posts from the problem page
		screen.handler.sendMessage(screen.handler.obtainMessage(0, "<td><b>Problem #</b></td><td>42</td>"));
		screen.handler.sendMessage(screen.handler.obtainMessage(1, fen));
		shadowOf(Looper.getMainLooper()).idle();
		// The status text is shown as received, markup included.
		assertEquals("<td><b>Problem #</b></td><td>42</td>",
				((TextView) screen.findViewById(R.id.textView_status)).getText().toString());
		// The FEN reaches the controller's game, and its w field leaves white to move.
		assertEquals(fen, screen.controller.game.getPosition().toString());
		assertTrue(screen.controller.isWhiteToMove());
	}
}
