package com.zebra.ichess.tool.play;

import static com.zebra.ichess.tool.Server.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.zebra.ichess.AppHost;
import com.zebra.ichess.R;
import com.zebra.ichess.game.core.PieceRules;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.util.dailog.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Play vs engine and position set-up. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	/** The human plays e2-e4 on the board, the real engine answers with a black move, the game is saved. */
	@Test
	public void engineAnswersTheHumansMove() throws Exception {
		// the launcher's InitThread installs the engine from the assets before anything plays
		StockfishEngine.installEngine();
		final PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
		// a first local game: the human has white, engine III black
		assertEquals(0, play.whiteLevel);
		assertEquals(3, play.blackLevel);
		play.boardView.findViewWithTag(Position.getSquare(4, 1)).performClick();
		play.boardView.findViewWithTag(Position.getSquare(4, 3)).performClick();
		assertTrue(AppHost.pumpUntil(30000, () -> play.controller.isWhiteToMove()
				&& play.controller.game.getPosition().fullMoveNumber == 2));
		Position shown = play.boardView.position;
		assertTrue(PieceRules.isEmpty(shown.getPiece(Position.getSquare(4, 1))));
		assertFalse(PieceRules.isEmpty(shown.getPiece(Position.getSquare(4, 3))));
		assertTrue(shown.whiteToMove);

		// menu → 保存: the game goes to the PGN folder under "event-round"
		play.findViewById(R.id.menuButton).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.save_game).performClick();
		String saved = new String(Files.readAllBytes(new File(FileUtil.gameDir, "单机-1.pgn").toPath()), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("[Site \"iChess\"]"));
		assertTrue(saved, saved.contains("[Black \"引擎III\"]"));
		assertTrue(saved, saved.contains("1. e4 "));
	}

	private static void place(PosSetActivity set, int piece, int square) {
		set.pieceViews[piece - 1].performClick();
		set.boardView.findViewWithTag(square).performClick();
	}

	/** Pieces placed on an empty board, black to move, 局面对局 → new-game dialog → a local game from the FEN. */
	@Test
	public void setsUpAPositionToPlayAgainstTheEngine() {
		PosSetActivity set = Robolectric.buildActivity(PosSetActivity.class).setup().get();
		set.findViewById(R.id.clearButton).performClick();
		place(set, 1, 4);   // white king e1
		place(set, 2, 3);   // white queen d1
		place(set, 7, 60);  // black king e8
		place(set, 7, 59);  // a second black king moves it to d8
		set.findViewById(R.id.sideToggleButton).performClick();
		set.findViewById(R.id.confirmButton).performClick();
		answer(set, MenuActivity.class, R.id.option0); // 局面对局
		answer(set, DailogNewGameActivity.class, R.id.sideOne, R.id.confirmButton); // black: engine I

		Intent play = shadowOf(set).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("open", false));
		assertEquals(0, play.getIntExtra("white", -1));
		assertEquals(1, play.getIntExtra("black", -1));
		assertTrue(play.getStringExtra("pgn"), play.getStringExtra("pgn").startsWith("3k4/8/8/8/8/8/8/3QK3 b "));
	}
}
