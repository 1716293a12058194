/*
 * Opens AnalysisReaderActivity with the intent extras title, path, pgn and honor, and checks
 * stepping, engine analysis, annotation, play from the shown position, and the handling of bad or
 * edited games. Analysis uses the real Stockfish and the book database, so both are installed
 * before the activity starts, and results are waited for with AppHost.pumpUntil. Robolectric only
 * records started dialog activities, so their answers are fed back with receiveResult, or the
 * dialog is built from the captured intent and its result copied over.
 */
package com.zebra.ichess.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zebra.ichess.AppHost;
import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.play.DailogNewGameActivity;
import com.zebra.ichess.tool.play.PlayActivity;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.widget.board.BoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/** AnalysisReaderActivity: a PGN opened from the game list is stepped through and analysed by Stockfish. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisReaderTest {
	/**
	 * Scholar's mate in seven plies: 3... Nf6 allows Qxf7# at once, the mistake the analysis must
	 * flag.
	 */
	static final String PGN = "[Event \"Casual\"]\n[Site \"?\"]\n[Date \"2020.01.02\"]\n[Round \"1\"]\n[White \"A\"]\n[Black \"B\"]\n"
			+ "[Result \"1-0\"]\n\n1. e4 e5 2. Qh5 Nc6 3. Bc4 Nf6 4. Qxf7# 1-0\n";

	@Test
	public void stepsAnalysesAndAnnotates() throws Exception {
		StockfishEngine.installEngine();
		BookDbHelper.getInstance().importData();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisReaderActivity.class);
		intent.putExtra("title", "A - B");
		intent.putExtra("path", (String) null);
		intent.putExtra("pgn", PGN);
		intent.putExtra("honor", 0);
		final AnalysisReaderActivity a = Robolectric.buildActivity(AnalysisReaderActivity.class, intent).setup().get();
		BoardView board = (BoardView) a.findViewById(R.id.boardView);
		// Squares count from a1 as 0 along each rank, so 12 is e2 and 28 is e4; code 6 is the pawn
		// standing there before and after 1. e4.
		assertEquals(6, board.position.getPiece(12));
		a.findViewById(R.id.forwardButton).performClick();
		// The board is read only after a second of looper time has run whatever the step posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(6, board.position.getPiece(28));
		assertEquals(0, board.position.getPiece(12));

		// every position is analysed; the mistake 3... Nf6 (mate in one) is found and the user is asked to annotate
		final ShadowActivity shadow = shadowOf(a);
		// Waits up to 60 s, as every position is analysed before the annotate question is started.
		assertTrue(AppHost.pumpUntil(60000, () -> shadow.peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
		assertEquals(DailogAskActivity.class.getName(), ask.intent.getComponent().getClassName());
		String white = ((TextView) a.findViewById(R.id.whiteView)).getText().toString();
		// The top name view shows the player name, then a value with the unit 分.
		assertTrue(white, white.startsWith("A ") && white.endsWith(" 分"));
		// Answering yes writes the annotations; the intent's path was null, so a.path names a file
		// the activity chose.
		shadow.receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
		File saved = new File(a.path);
		String annotated = FileUtil.readPgnFile(saved);
		// Either phrase counts, as the note is either a better move or a mate count.
		assertTrue(annotated, annotated.contains("更好的着法") || annotated.contains("步杀"));

		// play on from the shown position against the engine (menu item trainer)
		a.findViewById(R.id.backgroundView).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_trainer).performClick();
		ShadowActivity.IntentForResult newGame = shadow.getNextStartedActivityForResult();
		assertEquals(DailogNewGameActivity.class.getName(), newGame.intent.getComponent().getClassName());
		// The new-game dialog is built from the captured intent and confirmed with its defaults,
		// and its result code and intent are handed back to the reader.
		DailogNewGameActivity dialog = Robolectric.buildActivity(DailogNewGameActivity.class, newGame.intent).setup().get();
		dialog.findViewById(R.id.confirmButton).performClick();
		shadow.receiveResult(newGame.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Intent play = shadow.getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// The play screen gets the current position's string form under the "pgn" extra, so play
		// starts from the shown position rather than from the start.
		assertEquals(a.game.tree.position.toString(), play.getStringExtra("pgn"));
	}

	/**
	 * Builds the reader for a given PGN text and file path, with honor 0 as in the first test.
	 */
	static AnalysisReaderActivity open(String pgn, String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisReaderActivity.class);
		intent.putExtra("title", "A - B").putExtra("path", path).putExtra("pgn", pgn).putExtra("honor", 0);
		return Robolectric.buildActivity(AnalysisReaderActivity.class, intent).setup().get();
	}

	@Test
	public void unreadableTextClosesAndAnEditedGameKeepsBlacksView() throws Exception {
		StockfishEngine.installEngine();
		BookDbHelper.getInstance().importData();
		// The header stops inside a tag, so the activity finishes during setup instead of showing
		// a board.
		assertTrue(open("[Event \"Casual\"]\n[White \"A", null).isFinishing());

		// the user (1001) played black: the board turns to black's side, and stays so when an edited game comes back
		FriendManager.getInstance().setSelfUid(1001);
		// Black's name carries 1001 in parentheses, the uid just set as self.
		String pgn = "[White \"A(7)\"]\n[Black \"B(1001)\"]\n\n1. d4 d5 2. c4 e6 3. Nc3 Nf6 *\n";
		File file = File.createTempFile("game", ".pgn");
		AnalysisReaderActivity a = open(pgn, file.getPath());
		TextView top = (TextView) a.findViewById(R.id.whiteView);
		assertTrue(top.getText().toString(), top.getText().toString().startsWith("B "));
		a.findViewById(R.id.backgroundView).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_edit_game).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		// The edited text drops 3... Nf6, leaving d4 d5 c4 e6 Nc3, so the move count is 5.
		shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("pgn", pgn.replace(" Nf6", "")));
		assertEquals(5, a.moveCount);
		assertTrue(top.getText().toString(), top.getText().toString().startsWith("B "));
		// The reload leaves flipped false while the top view still names B.
		assertFalse(a.flipped);
		a.onBackPressed(); // stops the analysis
	}
}
