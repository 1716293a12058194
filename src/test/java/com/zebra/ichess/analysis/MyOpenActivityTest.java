package com.zebra.ichess.analysis;

import static com.zebra.ichess.analysis.AnalysisHost.text;
import static com.zebra.ichess.analysis.AnalysisHost.pump;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zebra.ichess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyOpenActivityTest {

	static String row(ListView list, int i) {
		android.view.View v = list.getAdapter().getView(i, null, list);
		return text(v, R.id.text) + " " + text(v, R.id.scoreText);
	}

	static MotionEvent touch(float y) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0);
	}

	@Test
	public void walksMyOpeningTreeMoveByMove() throws Exception {
		AnalysisHost host = new AnalysisHost().login(30).fourOpenings();
		AnalysisPlayerActivity player = Robolectric.buildActivity(AnalysisPlayerActivity.class).setup().get();
		player.findViewById(R.id.layout_open_white).performClick();
		Intent start = shadowOf(player).getNextStartedActivity();
		final MyOpenActivity a = Robolectric.buildActivity(MyOpenActivity.class, start).setup().get();
		assertEquals("执白开局树", text(a, R.id.activity_title));
		assertTrue(pump(5000, () -> a.openings.size() == 2));
		final ListView list = (ListView) a.findViewById(R.id.list_view);
		assertEquals("1.e4 1/1/0", row(list, 0));
		assertEquals("1.d4 0/0/1", row(list, 1));

		// first tap selects, second tap plays; the list then shows the replies met after it
		list.performItemClick(null, 1, 1);
		assertEquals(1, a.selectedIndex);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		assertTrue(pump(3000, () -> a.openings.size() == 1));
		assertFalse(a.boardView.position.whiteToMove);
		assertEquals("1...e5 1/1/0", row(list, 0));

		// on the board, a short or downward fling leaves the move; a long upward one takes it back
		assertFalse(a.onFling(touch(1200), touch(1250), 0, 5000));
		assertFalse(a.boardView.position.whiteToMove);
		assertTrue(a.onFling(touch(1200), touch(900), 0, -5000));
		assertTrue(pump(3000, () -> a.boardView.position.whiteToMove));

		// back to the start position
		a.findViewById(R.id.reset_button).performClick();
		assertTrue(pump(3000, () -> a.openings.size() == 2));

		// a new game: opened again, the tree counts it once and the older games not again
		host.game(15, AnalysisHost.SELF, 1500, 10002, 1500, 1, System.currentTimeMillis(), AnalysisHost.moves("e2e4", "e7e5"));
		final MyOpenActivity again = Robolectric.buildActivity(MyOpenActivity.class, start).setup().get();
		assertTrue(pump(5000, () -> again.openings.size() == 2));
		assertEquals("1.e4 2/1/0", row((ListView) again.findViewById(R.id.list_view), 0));
	}
}
