/*
 * Tests the PGN tools by writing files into the app's folders under FileUtil and driving the
 * folder list, file list, game list and editor screens. Files get set modification times because
 * the file list sorts by them. Screens that scan or parse in the background are waited on with
 * AppHost.pumpUntil before checks.
 */
package com.zebra.ichess.tool.pgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.AppHost;
import com.zebra.ichess.R;
import com.zebra.ichess.game.AnalysisReaderActivity;
import com.zebra.ichess.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** PGN folders, files, game lists and the editor (tools tab → 棋谱). */
@RunWith(RobolectricTestRunner.class)
public class PgnFilesTest {
	/**
	 * GAME1 ends in a blank line; GAME2 has no Site tag and a header result of 1/2, while its
	 * moves end in 1/2-1/2.
	 */
	static final String GAME1 = "[Event \"Open\"]\n[Site \"?\"]\n[White \"Ann\"]\n[Black \"Bob\"]\n[Result \"1-0\"]\n\n1. e4 e5 2. Qh5 Nc6 3. Bc4 Nf6 4. Qxf7# 1-0\n\n";
	static final String GAME2 = "[Event \"Cup\"]\n[White \"Cid\"]\n[Black \"Dan\"]\n[Result \"1/2\"]\n\n1. d4 d5 1/2-1/2\n";

	/**
	 * Creates parent folders, writes the text as UTF-8 and sets the modification time; returns the
	 * file so tests can pass its path.
	 */
	static File write(File dir, String name, String text, long modified) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		file.setLastModified(modified);
		return file;
	}

	static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	static String row(ListView list, int i) {
		android.view.View v = list.getAdapter().getView(i, null, list);
		// Reads the text1 label of a freshly inflated row at position i.
		return ((TextView) v.findViewById(R.id.text1)).getText().toString();
	}

	@Test
	public void directoriesListTheGameFolderAndScannedFolders() throws Exception {
		write(new File(FileUtil.sdcard, "Download/chess"), "club.pgn", GAME2, 1000);
		final DirectoryActivity dirs = Robolectric.buildActivity(DirectoryActivity.class).setup().get();
		// The folder scan runs in the background; this waits up to five seconds for the game
		// folder and the scanned Download/chess.
		assertTrue(AppHost.pumpUntil(5000, () -> dirs.directories.size() == 2));
		ListView list = (ListView) dirs.findViewById(R.id.input_list);
		// The game folder may be shown with a trailing slash, which is stripped before comparing.
		assertEquals("国象联盟/PGN", row(list, 0).replaceAll("/$", ""));
		assertEquals("Download/chess", row(list, 1));
		shadowOf(list).performItemClick(1);
		Intent files = started(dirs);
		assertEquals(FileActivity.class.getName(), files.getComponent().getClassName());
		// Tapping a folder opens its files by full path.
		assertEquals(new File(FileUtil.sdcard, "Download/chess").getPath(), files.getStringExtra("path"));
	}

	@Test
	public void filesAreListedNewestFirstRenamedDeletedAndOpened() throws Exception {
		File dir = new File(FileUtil.gameDir);
		write(dir, "old.pgn", GAME1, 1000000);
		write(dir, "new.pgn", GAME2, 2000000);
		write(dir, "notes.txt", "x", 3000000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileActivity.class).putExtra("path", FileUtil.gameDir);
		FileActivity files = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
		// notes.txt is left out: only .pgn files are listed, newest modification time first.
		assertEquals(2, files.fileList.getAdapter().getCount());
		// Names are shown without the .pgn ending.
		assertEquals("new", row(files.fileList, 0));
		assertEquals("old", row(files.fileList, 1));

		// long press → 重命名 → the edit dialog answers "game1"
		files.fileList.getOnItemLongClickListener().onItemLongClick(files.fileList, null, 1, 1);
		// Item 1 of the long-press menu is rename.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent edit = shadowOf(files).getNextStartedActivityForResult().intent;
		// The result echoes the request's tag; the new name gets the .pgn ending back.
		shadowOf(files).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("edit", "game1").putExtra("tag", edit.getIntExtra("tag", -1)));
		assertTrue(new File(dir, "game1.pgn").exists());
		assertFalse(new File(dir, "old.pgn").exists());
		assertEquals("game1", row(files.fileList, 1));

		// long press → 删 除
		files.fileList.getOnItemLongClickListener().onItemLongClick(files.fileList, null, 0, 0);
		// Item 2 deletes the file from disk and from the list.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertFalse(new File(dir, "new.pgn").exists());
		assertEquals(1, files.fileList.getAdapter().getCount());

		shadowOf(files.fileList).performItemClick(0);
		Intent list = started(files);
		assertEquals(PgnListActivity.class.getName(), list.getComponent().getClassName());
		// Tapping a file opens its game list with the full path.
		assertEquals(new File(dir, "game1.pgn").getPath(), list.getStringExtra("file"));
	}

	@Test
	public void gameListIndexesEachGameAndOpensTheTappedOne() throws Exception {
		// A byte-order mark before the first game must not stop it being indexed.
		File file = write(new File(FileUtil.gameDir), "two.pgn", "\uFEFF" + GAME1 + GAME2, 1000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PgnListActivity.class).putExtra("file", file.getPath());
		final PgnListActivity list = Robolectric.buildActivity(PgnListActivity.class, intent).setup().get();
		// Indexing runs behind a loading dialog; its closing marks the end.
		assertTrue(AppHost.pumpUntil(5000, () -> !list.loadingDialog.isShowing()));
		assertEquals(2, list.pgnList.getAdapter().getCount());
		assertEquals("Ann - Bob 1-0, Open", list.filteredGames.get(0).toString());
		// Rows read White - Black result, Event; GAME2's result shows as 1/2-1/2 although its
		// header says 1/2.
		assertEquals("Cid - Dan 1/2-1/2, Cup", list.filteredGames.get(1).toString());

		shadowOf(list.pgnList).performItemClick(1);
		Intent reader = started(list);
		assertEquals(AnalysisReaderActivity.class.getName(), reader.getComponent().getClassName());
		// The tapped game's own text is passed on unchanged.
		assertEquals(GAME2, reader.getStringExtra("pgn"));

		// "ann" matches Ann regardless of case and nothing in GAME2, leaving one row.
		list.filterGames("ann");
		assertEquals(1, list.pgnList.getAdapter().getCount());

		// a file of one game opens it at once
		File one = write(new File(FileUtil.gameDir), "one.pgn", GAME1, 1000);
		final PgnListActivity single = Robolectric.buildActivity(PgnListActivity.class,
				new Intent(intent).putExtra("file", one.getPath())).setup().get();
		// With one game the screen opens it and finishes without waiting for a tap.
		assertTrue(AppHost.pumpUntil(5000, single::isFinishing));
		assertEquals(GAME1, started(single).getStringExtra("pgn"));

		// a file with no extension, as one opened from outside may be, is titled by its whole name
		File bare = write(new File(FileUtil.gameDir), "games", GAME1 + GAME2, 1000);
		PgnListActivity named = Robolectric.buildActivity(PgnListActivity.class, new Intent(intent).putExtra("file", bare.getPath())).setup().get();
		assertEquals("games", ((TextView) named.findViewById(R.id.content_text)).getText().toString());
	}

	@Test
	public void editorPlaysAMoveCommentsItAndSavesThePgn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PgnEditActivity.class)
				.putExtra("host", true).putExtra("pgn", GAME2);
		PgnEditActivity editor = Robolectric.buildActivity(PgnEditActivity.class, intent).setup().get();
		// Steps to the end of the game, pausing after each move so the board settles before the
		// next click.
		while (editor.game.hasNextMove()) {
			editor.findViewById(R.id.next_button).performClick();
			AppHost.pumpUntil(100, null);
		}
		// Square tags count from a1 = 0 along the rank, then up: c1 is 0×8 + 2 = 2 and f4 is 3×8 +
		// 5 = 29.
		editor.boardView.findViewWithTag(2).performClick(); // c1
		editor.boardView.findViewWithTag(29).performClick(); // f4
		AppHost.pumpUntil(300, null);
		editor.findViewById(R.id.comment_button).performClick();
		Intent comment = shadowOf(editor).getNextStartedActivityForResult().intent;
		// nag 1 becomes "$1" after the move, followed by the comment in braces.
		shadowOf(editor).receiveResult(comment, Activity.RESULT_OK, new Intent().putExtra("comment", "London").putExtra("nag", 1));
		editor.findViewById(R.id.save_view).performClick();

		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		String pgn = shadowOf(editor).getResultIntent().getStringExtra("pgn");
		assertTrue(pgn, pgn.contains("[White \"Cid\"]"));
		// Whitespace is collapsed first, so line breaks in the saved movetext don't matter.
		assertTrue(pgn, pgn.replaceAll("\\s+", " ").contains("1. d4 d5 2. Bf4 $1 {London}"));
	}
}
