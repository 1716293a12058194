/*
 * Follows an analysed game from the game list into the reader and on to the analysis report,
 * checking that the report depends on a purchase. A long game is stored for the signed-in user as
 * white. The reader analyses it, and repeated presses of the analysis button wait until an
 * activity is started. The first, unpaid round ends in the ask dialog and the pay page. After a
 * server reply is fed in, the same button opens the report, whose text format, blunder grid and
 * trainer launch are checked.
 */
package com.zebra.ichess.analysis;

import static com.zebra.ichess.analysis.AnalysisHost.pump;
import static com.zebra.ichess.analysis.AnalysisHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.zebra.ichess.R;
import com.zebra.ichess.game.AnalysisReaderActivity;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.GameListManager;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.util.dailog.DailogAskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailogAnalysisReportActivityTest {

	@Test
	public void reportOfMyAnalysedGameIsForBuyersOnly() throws Exception {
		AnalysisHost host = new AnalysisHost().login(-1);
		GameListManager.getInstance().load();
		// Game id 3 is the one findById and the 3.pgn path below refer to.
		host.game(3, AnalysisHost.SELF, 1500, 10002, 1600, 1, System.currentTimeMillis(), AnalysisHost.longGame());
		// opened from the game list; the engine analyses every position
		GameEntity game = GameListManager.getInstance().findById(3);
		Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AnalysisReaderActivity.class)
				.putExtra("title", "W - B").putExtra("path", FileUtil.gameDir + "3.pgn")
				.putExtra("pgn", FileUtil.readGamePgn(game)).putExtra("honor", game.getFlags());
		final AnalysisReaderActivity reader = Robolectric.buildActivity(AnalysisReaderActivity.class, open).setup().get();
		final ShadowActivity shadow = shadowOf(reader);
		// Each pass presses the button again, because presses before the analysis is done only
		// show a toast; the loop ends once an activity is started for a result, within the 60000
		// passed.
		assertTrue(pump(60000, () -> {
			reader.findViewById(R.id.analysisButton).performClick(); // a toast until the analysis is done
			return shadow.peekNextStartedActivityForResult() != null;
		}));
		// not bought: the report is refused and the pay page offered
		ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
		assertEquals(DailogAskActivity.class.getName(), ask.intent.getComponent().getClassName());
		// The request code R.id.pay ties the dialog's answer back to the pay branch.
		assertEquals(R.id.pay, ask.requestCode);
		// The ask intent is also at the head of the plain started queue, and that queue is then
		// empty, so no report was opened.
		assertEquals(ask.intent, shadow.getNextStartedActivity()); // and no report
		assertNull(shadow.getNextStartedActivity());
		// Confirming the dialog with RESULT_OK leads to the pay page.
		shadow.receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertEquals(AnalysisPayActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// bought: the report of my side (white)
		host.reply(0x24, ByteWriter.create().writeVarInt(122).writeVarInt(1).writeVarInt(30).writeVarInt(1));
		reader.findViewById(R.id.analysisButton).performClick();
		Intent start = shadow.getNextStartedActivity();
		assertEquals(DailogAnalysisReportActivity.class.getName(), start.getComponent().getClassName());
		DailogAnalysisReportActivity a = Robolectric.buildActivity(DailogAnalysisReportActivity.class, start).setup().get();
		String report = text(a, R.id.report_text);
		// The pattern fixes the line order and number formats: a sign and two decimals for the
		// opening and exchange scores, whole numbers for the middlegame score and blunder count,
		// and a two-decimal percentage; (?s) lets the tail after the exchange line span lines.
		assertTrue(report, report.matches("(?s)开局名称：A04 列蒂开局\n开局评价分：[+-]\\d+\\.\\d\\d\n中局评价分：\\d+\n失误个数：\\d+\n"
				+ "引擎吻合度：\\d+\\.\\d\\d%\n交换倾向：[+-]\\d+\\.\\d\\d.*"));
		// The blunders the reader passed to the report; the grid shows one cell for each.
		ArrayList<BlunderEntity> mine = start.getParcelableArrayListExtra("list");
		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		assertEquals(mine.size(), grid.getAdapter().getCount());
		// The browse heading ends the text exactly when there is at least one blunder.
		assertEquals(!mine.isEmpty(), report.endsWith("失误浏览："));
		for (BlunderEntity b : mine) {
			// Each blunder has white to move, the side the user played.
			assertTrue(b.getPosition().whiteToMove);
		}
		if (!mine.isEmpty()) {
			// Only when there is a blunder: the first cell's click starts the trainer for a result
			// with the whole list.
			grid.getAdapter().getView(0, null, grid).performClick();
			ShadowActivity.IntentForResult trainer = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(BlunderActivity.class.getName(), trainer.intent.getComponent().getClassName());
			assertEquals(mine.size(), trainer.intent.getParcelableArrayListExtra("blunders").size());
		}
	}
}
