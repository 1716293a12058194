package com.zebra.ichess.learn.run;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.learn.LearnHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mini game: the queen catches the pawns until one of them reaches the first rank. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunGameTest {
	@Test
	public void queenCatchesPawnsUntilOneGetsThrough() throws Exception {
		MiniGameActivity mini = Robolectric.buildActivity(MiniGameActivity.class).setup().get();
		mini.findViewById(R.id.game2).performClick();
		RunActivity run = LearnHost.next(mini, RunActivity.class);
		TextView score = (TextView) run.findViewById(2131296643);
		// Qd1-d8: on the top rank no pawn can take her; each turn she takes the pawn that enters there
		LearnHost.tap(run.boardView, 3);
		LearnHost.tap(run.boardView, 59);
		LearnHost.pump(500);
		int queen = 59;
		while (run.game.getState() == RunGame.STATE_NORMAL) {
			int pawn = 56;
			while (run.game.pieceAt(pawn) != 12)
				pawn++;
			LearnHost.tap(run.boardView, queen);
			LearnHost.tap(run.boardView, pawn);
			LearnHost.pump(500);
			queen = pawn;
		}
		// the c- and f-pawns reach the first rank on the 8th turn: 7 pawns caught
		assertEquals(RunGame.STATE_DEFEAT, run.game.getState());
		assertEquals("7 分", score.getText().toString());
		Intent result = shadowOf(run).getNextStartedActivityForResult().intent;
		DailogGameResultActivity dialog = Robolectric.buildActivity(DailogGameResultActivity.class, result).setup().get();
		assertEquals("恭喜你击败了全国 33.6% 的玩家\n点击一键分享炫耀一下吧！",
				((TextView) dialog.findViewById(R.id.guide_msg)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		shadowOf(run).receiveResult(result, shadowOf(dialog).getResultCode(), null);
		assertEquals("0 分", score.getText().toString());

		MiniGameActivity again = Robolectric.buildActivity(MiniGameActivity.class).setup().get();
		assertEquals("7", ((TextView) again.findViewById(R.id.record2)).getText().toString());
	}
}
