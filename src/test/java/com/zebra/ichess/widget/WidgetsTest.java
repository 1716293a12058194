package com.zebra.ichess.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zebra.ichess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTest {

	/** Records where bitmaps are drawn: the angle of each matrix and the left edge of each placed bitmap. */
	static class Recorder extends Canvas {
		List<Float> angles = new ArrayList<Float>();
		List<Float> lefts = new ArrayList<Float>();

		Recorder() {
			super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			float[] v = new float[9];
			matrix.getValues(v);
			angles.add((float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			lefts.add(left);
		}
	}

	/** Draws the clock once; gives the time its minute hand shows (0.1 degree a second) and whether it asks for another frame. */
	static float[] frame(SmartClock clock) {
		Recorder r = new Recorder();
		shadowOf(clock).clearWasInvalidated();
		clock.draw(r);
		// matrices: minute shadow, minute hand, second shadow, second hand
		return new float[] {r.angles.get(1) * 10000, r.angles.get(3), shadowOf(clock).wasInvalidated() ? 1 : 0};
	}

	@Test
	public void smartClockEasesItsHandsToTheTimeAndStops() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(R.layout.activity_clock);
		SmartClock clock = (SmartClock) a.findViewById(R.id.clock_white_face);
		clock.setTimeAnimation(90500); // shown in whole seconds
		float[] f = frame(clock); // each frame shows the time reached so far, then steps on
		int frames = 1;
		while (f[2] == 1 && frames < 500) {
			f = frame(clock);
			assertTrue(frames > 3 || f[0] < 30000); // it starts slowly
			frames++;
		}
		assertTrue("eased over " + frames + " frames", frames > 5 && frames < 500);
		assertEquals(90000, f[0], 1);
		assertEquals(180, Math.abs(f[1]), 0.1); // 90 s: the second hand points down
		// the time falls back (the clock ran down): the hands turn back and settle again
		clock.setTimeAnimation(30000);
		for (frames = 0; f[2] == 1 || frames == 0; frames++) {
			f = frame(clock);
		}
		assertEquals(30000, f[0], 1);
	}

	@Test
	public void smartSwitchSlidesItsThumbAndReportsTheState() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(R.layout.gs_tool_set);
		SmartSwitchButton sw = (SmartSwitchButton) a.findViewById(R.id.sound);
		final List<Boolean> states = new ArrayList<Boolean>();
		sw.setOnCheckedChangeListener((b, checked) -> states.add(checked));
		Recorder off = new Recorder();
		sw.draw(off);
		float thumbOff = off.lefts.get(off.lefts.size() - 1);
		assertTrue(thumbOff < 0);

		sw.performClick();
		assertEquals("[true]", states.toString());
		float thumb = thumbOff; // the slide runs on its own thread
		for (long end = System.currentTimeMillis() + 3000; thumb != 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
			Recorder on = new Recorder();
			sw.draw(on);
			assertTrue(on.lefts.get(on.lefts.size() - 1) >= thumb);
			thumb = on.lefts.get(on.lefts.size() - 1);
		}
		assertEquals(0, thumb, 0);

		sw.setCheckedState(false); // set from the settings: no slide
		sw.setCheckedState(false);
		assertEquals("[true, false]", states.toString());
		Recorder back = new Recorder();
		sw.draw(back);
		assertEquals(thumbOff, back.lefts.get(back.lefts.size() - 1), 0);
	}

	@Test
	public void waitMoveBarRunsWhileShownAndStopsWhenHidden() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(R.layout.layout_game_intent);
		WaitMoveView wait = (WaitMoveView) a.findViewById(R.id.ic_wait_move_view);
		View left = wait.findViewById(R.id.left_highlight), right = wait.findViewById(R.id.right_highlight);
		int section = right.getLayoutParams().width;
		wait.setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(section / 16, left.getLayoutParams().width);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30)); // a step every 30 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		assertEquals(section * 3 / 16, left.getLayoutParams().width);
		assertEquals(section, left.getLayoutParams().width + right.getLayoutParams().width);
		wait.setVisibility(View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(section * 3 / 16, left.getLayoutParams().width);
	}

	@Test
	public void numberPickerTextIsBlackAndCannotBeTyped() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(R.layout.activity_dailog_chess_time);
		ViewGroup picker = (ViewGroup) a.findViewById(R.id.picker_time);
		EditText input = null;
		for (int i = 0; i < picker.getChildCount(); i++) {
			input = picker.getChildAt(i) instanceof EditText ? (EditText) picker.getChildAt(i) : input;
		}
		assertFalse(input.isFocusable());
		assertEquals(Color.BLACK, input.getCurrentTextColor());
	}
}
