/*
 * Opens the white-side opening statistics from the analysis player after four test games are set
 * up, then waits for the list to fill and checks the row order and each row's wins, losses and
 * draws. A tap on the top row must start the opening reader with that opening's moves and the host
 * flag set.
 */
package com.zebra.ichess.analysis;

import static com.zebra.ichess.analysis.AnalysisHost.text;
import static com.zebra.ichess.analysis.AnalysisHost.pump;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.learn.eco.EcoReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyEcoListActivityTest {

	@Test
	public void countsMyGamesByOpeningAndOpensOne() throws Exception {
		new AnalysisHost().login(30).fourOpenings();
		AnalysisPlayerActivity player = Robolectric.buildActivity(AnalysisPlayerActivity.class).setup().get();
		player.findViewById(R.id.layout_eco_white).performClick();
		Intent start = shadowOf(player).getNextStartedActivity();
		final MyEcoListActivity a = Robolectric.buildActivity(MyEcoListActivity.class, start).setup().get();
		assertEquals("执白开局统计", text(a, R.id.activity_title));
		// ecoList fills asynchronously; pump keeps checking within the 5000 passed.
		assertTrue(pump(5000, () -> a.ecoList.size() > 0));
		ListView list = (ListView) a.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		// most played first: wins / losses / draws
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王兵开局", text(row, R.id.title));
		// Scores read wins/losses/draws, so the top opening counts two games and the second only
		// one, a draw.
		assertEquals("1/1/0", text(row, R.id.scoreText));
		assertEquals("0/0/1", text(list.getAdapter().getView(1, null, list), R.id.scoreText));

		// Position 0 is the top row checked above.
		list.performItemClick(row, 0, 0);
		Intent reader = shadowOf(a).getNextStartedActivity();
		assertEquals(EcoReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("1.e4 e5", reader.getStringExtra("pgn"));
		// The extra defaults to false here, so true means the list set it.
		assertTrue(reader.getBooleanExtra("host", false));
	}
}
