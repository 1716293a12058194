/*
 * Runs BoardAnalysisActivity on a position given as a FEN with the real Stockfish analysing, then
 * plays moves by clicking board squares. Squares are found by their view tag, the square index
 * counted from a1 as 0, so b7 is 6·8+1 = 49 and b8 is 57. The promotion piece is chosen in a real
 * DailogChessUpActivity built from the captured intent, and its result is fed back to the board by
 * hand.
 */
package com.zebra.ichess.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zebra.ichess.AppHost;
import com.zebra.ichess.R;
import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.util.dailog.DailogChessUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** BoardAnalysisActivity (a BoardGameActivity) on the local GameController, with Stockfish analysing the position. */
@RunWith(RobolectricTestRunner.class)
public class BoardAnalysisTest {

	/**
	 * Each click is followed by a second of looper time, so that the selection or move and
	 * anything it posts complete before the next click or check.
	 */
	static void click(BoardAnalysisActivity a, int square) {
		a.boardView.findViewWithTag(square).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void analysesAndPlaysOnTheBoard() throws Exception {
		StockfishEngine.installEngine();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoardAnalysisActivity.class);
		intent.putExtra("host", true);
		intent.putExtra("fen", "4k3/1P6/8/8/8/8/8/4K3 w - - 0 1");
		// White king e1, white pawn b7 and black king e8: White can promote on the next move.
		final BoardAnalysisActivity a = Robolectric.buildActivity(BoardAnalysisActivity.class, intent).setup().get();
		final TextView best = (TextView) a.findViewById(R.id.bestMoveText);
		// Waits up to 20 s for the engine's first best-move line.
		assertTrue(AppHost.pumpUntil(20000, () -> best.getText().toString().startsWith("最佳走法：")));
		String eval = ((TextView) a.findViewById(R.id.evalText)).getText().toString();
		// The evaluation names White first, White being the side ahead here.
		assertTrue(eval, eval.startsWith("白"));

		// an illegal king move is refused
		click(a, 4);
		// From e1 (4) to e3 (20) is two squares, not a king move, so code 1 stays on e1.
		click(a, 20);
		assertEquals(1, a.boardView.position.getPiece(4));
		// the pawn on b7 reaches b8: the promotion dialog asks for a piece; a knight is chosen
		click(a, 49);
		click(a, 57);
		// Reaching the last rank starts the promotion dialog for a result, and until it answers,
		// the pawn (code 6) is still on b7.
		ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DailogChessUpActivity.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals(6, a.boardView.position.getPiece(49));
		DailogChessUpActivity up = Robolectric.buildActivity(DailogChessUpActivity.class, ask.intent).setup().get();
		up.findViewById(R.id.pieceN).performClick();
		// The dialog's own result code and intent are passed back after the knight is tapped.
		shadowOf(a).receiveResult(ask.intent, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Code 5 on b8 is the chosen knight, and b7 is empty.
		assertEquals(5, a.boardView.position.getPiece(57));
		assertEquals(0, a.boardView.position.getPiece(49));

		// undo takes the promotion back, redo plays it again
		a.findViewById(R.id.undoButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(6, a.boardView.position.getPiece(49));
		// redo is called on the controller with one step, which replays the promotion without
		// another dialog.
		a.controller.redo(1);
		assertEquals(5, a.boardView.position.getPiece(57));
		// king and knight against king: a draw by the rules
		assertEquals(GameResult.DRAW_NO_MATE, a.controller.getResult());
	}
}
