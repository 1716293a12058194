/*
 * Opens the analysis sample as a user who never bought the service, following the pay page's
 * example link. It checks the sample's figures, then taps each of the two charts and checks the
 * label that the tap produces. Last, two drill-down buttons must each open the info dialog that
 * asks the user to buy.
 */
package com.zebra.ichess.analysis;

import static com.zebra.ichess.analysis.AnalysisHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zebra.ichess.AppHost;
import com.zebra.ichess.R;
import com.zebra.ichess.util.dailog.DailogInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnalysisExampleActivityTest {

	/**
	 * Sends a down and an up at the same point, 50 ms apart, straight to the view, so its own
	 * touch handling sees a single tap.
	 */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void showsTheSampleAndAsksToBuyOnEveryDrillDown() throws Exception {
		// -1 means never bought, which is why the screen shows 未开通 for the days left.
		new AnalysisHost().login(-1);
		AnalysisPayActivity pay = Robolectric.buildActivity(AnalysisPayActivity.class).setup().get();
		pay.findViewById(R.id.analysis_pay_example).performClick();
		Intent start = shadowOf(pay).getNextStartedActivity();
		AnalysisExampleActivity a = Robolectric.buildActivity(AnalysisExampleActivity.class, start).setup().get();
		AppHost.draw(a, "analysis-example");
		assertEquals("未开通", text(a, R.id.vip_days));
		assertEquals("胜 420", text(a, R.id.white_win));
		assertEquals("2.65个", text(a, R.id.text_blunder));
		assertEquals("等级分 [ 1666 ]", text(a, R.id.text_ability_rating));

		// a tap on the opponent bars names the bracket under the finger with its wins/losses/draws
		View bars = a.findViewById(R.id.chart_level);
		tap(bars, bars.getWidth() / 2f, bars.getHeight() / 2f);
		// The label has the form "name wins/losses/draws", for example "X 3/1/0"; the pattern
		// captures the name and the three numbers.
		Matcher m = Pattern.compile("(\\S+) (\\d+)/(\\d+)/(\\d+)").matcher(text(a, R.id.text_level));
		assertTrue(m.matches());
		// The bracket's row is where its name sits in rankNames; the middle of the chart must land
		// past row 0.
		int row = java.util.Arrays.asList(AnalysisExampleActivity.rankNames).indexOf(m.group(1));
		assertTrue(row > 0);
		int[] counts = a.stats.getLevels()[row];
		// A levels row is stored as draw, loss, win, so the label's win/loss/draw order reads it
		// backwards: counts[2], counts[1], counts[0].
		assertEquals(counts[2] + "/" + counts[1] + "/" + counts[0], m.group(2) + "/" + m.group(3) + "/" + m.group(4));
		// a tap on the rating line names the day
		View line = a.findViewById(R.id.chart_ability_rating);
		// Tapped one pixel in from the right edge, the last point of the rating line.
		tap(line, line.getWidth() - 1, line.getHeight() / 2f);
		// The expected label is a month, a day, the rating in brackets, and a trailing space.
		assertTrue(text(a, R.id.text_ability_rating).matches("\\d+月\\d+日 \\[ \\d+ \\] "));

		a.findViewById(R.id.button_white_tree).performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(DailogInfoActivity.class.getName(), info.getComponent().getClassName());
		// The dialog's content opens with the buy prompt, not the drill-down's data, because the
		// service is not bought.
		assertTrue(info.getStringExtra("content").startsWith("购买后"));
		a.findViewById(R.id.button_endgame_errors_3).performClick();
		// A second drill-down, the endgame errors button, gets the same prompt.
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("content").startsWith("购买后"));
	}
}
