/*
 * Exercises FileUtil on Robolectric's storage. The first test saves a PGN text under a title,
 * lists it, reads it back and finds its folder through a scan that reports over a Handler. It then
 * renames the file. The second test turns a finished GameEntity into a PGN file named by its id.
 * It imports the book database first so that the ECO and opening tags can be filled in.
 */
package com.zebra.ichess.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Game records as PGN files: saved under a title or a game id, then found, read and renamed. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	@Test
	public void aSavedPgnIsFoundReadAndRenamed() {
		String pgn = "[Event \"Club\"]\n\n1. e4 e5 *\n";
		String path = FileUtil.savePgnText(pgn, "Anna/Ben: 1");
		// The title "Anna/Ben: 1" becomes "Anna_Ben_ 1.pgn": '/' and ':' each turn into '_', the
		// space is kept and ".pgn" is appended under gameDir.
		assertEquals(FileUtil.gameDir + "Anna_Ben_ 1.pgn", path);

		List<File> listed = FileUtil.listPgnFiles(FileUtil.gameDir);
		assertTrue(listed.contains(new File(path)));
		assertEquals(pgn, FileUtil.readPgnFile(new File(path)));

		final List<Object> found = new ArrayList<Object>();
		// The scan reports each hit as a Message to this handler; the results only arrive once the
		// main looper is idled.
		FileUtil.scanPgnFiles(new File(FileUtil.storageRoot), 3, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				found.add(msg.obj);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// The hit is gameDir without its last character, so gameDir ends with a separator, while
		// the scan reports the folder itself.
		assertTrue(found.toString(), found.contains(new File(FileUtil.gameDir.substring(0, FileUtil.gameDir.length() - 1))));

		// The renamed file stays in the same folder, and its contents match the original.
		File renamed = FileUtil.renameFile(new File(path), "Final", ".pgn");
		assertEquals(new File(FileUtil.gameDir, "Final.pgn"), renamed);
		assertEquals(pgn, FileUtil.readPgnFile(renamed));
	}

	@Test
	public void aFinishedGameIsWrittenOnceWithItsTagsAndReadBack() throws Exception {
		BookDbHelper.getInstance().importData(); // the shipped book.db names the opening, as the app installs it at start
		GameNavigator game = new GameNavigator(null, 0, 0, 0);
		// These moves are what the book names; they are encoded into the entity's move bytes
		// below.
		game.loadPgn("1. e4 e5 2. Nf3 Nc6 3. Bc4 Bc5 *", new GameOptions());
		GameEntity entity = new GameEntity();
		entity.setId(987654L);
		entity.setType(8192);
		entity.setWhitePlayer("Anna");
		entity.setWhiteId(11); // white's user id
		entity.setBlackPlayer("Ben");
		entity.setBlackId(22);
		entity.setWhiteRating(1500); // ratings
		// A rating of -1 comes out as the unrated text in the BlackElo tag.
		entity.setBlackRating(-1);
		entity.setBaseMinutes(5); // time control
		entity.setIncrementSeconds(2);
		// Result 1 is written after the last move as "1-0".
		entity.setResult(1);
		entity.setMoveData(GameRecordCodec.moveListToBytes(game));

		String pgn = FileUtil.readGamePgn(entity);
		for (String tag : new String[] { "[Event \"国象联盟积分赛\"]", "[White \"Anna(11)\"]", "[Black \"Ben(22)\"]",
				"[WhiteElo \"1500\"]", "[BlackElo \"待定级\"]", "[TimeControl \"5+2\"]", "[ECO \"C50\"]",
				"[Opening \"意大利开局\"]", "3. Bc4 Bc5 1-0" }) {
			assertTrue(pgn, pgn.contains(tag));
		}
		// readGamePgn also writes the record to gameDir under the entity's id.
		assertEquals(pgn, FileUtil.readPgnFile(new File(FileUtil.gameDir + "987654.pgn")));
		entity.setResult(2);
		assertEquals(pgn, FileUtil.readGamePgn(entity)); // the saved record is read, not rewritten
	}
}
