/*
 * Puts a single non-scrolling View into a 480 by 800 SwipeRefreshLayout and feeds it synthetic
 * vertical drags. It counts the refresh and load callbacks for each RefreshMode. The listeners set
 * in setUp increment fields, and each test gets fresh counts because JUnit runs it on a new
 * instance.
 */
package com.zebra.ichess.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeRefreshLayoutTest {
	private SwipeRefreshLayout layout;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		// Measuring and laying out happen before any touch, so the layout has a size to judge
		// drags against.
		layout = new SwipeRefreshLayout(RuntimeEnvironment.getApplication());
		// A child that cannot scroll is at its top and its bottom at once.
		layout.addView(new View(RuntimeEnvironment.getApplication()));
		layout.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		layout.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		layout.setOnLoadListener(new LoadListener() {
			@Override
			public void onLoad() {
				loads++;
			}
		});
	}

	/** Presses at fromY, drags to toY in small steps and lets go. */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Each step moves a tenth of the way; for example, from 700 to 50 the first move lands
			// at 635 and the tenth at 50.
			float y = fromY + (toY - fromY) * i / 10;
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
		}
		// The up event lands on the final point, 200 ms after the press.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 240, toY, 0));
	}

	@Test
	public void pullFromStartRefreshesOnlyOnPullDown() {
		layout.setMode(RefreshMode.PULL_FROM_START);
		// In this mode, an upward drag starts no load, and the layout does not enter the loading
		// state.
		drag(700, 50);
		assertEquals(0, loads);
		assertFalse(layout.isLoading());
		drag(50, 700);
		assertEquals(1, refreshes);
	}

	@Test
	public void pullFromEndLoadsOnlyOnPullUp() {
		layout.setMode(RefreshMode.PULL_FROM_END);
		// In this mode, a downward drag gives no refresh.
		drag(50, 700);
		assertEquals(0, refreshes);
		drag(700, 50);
		assertEquals(1, loads);
		// Loading stays on after the callback; while it is on, further pull-ups are ignored.
		assertTrue(layout.isLoading());
		// Nothing more is let through until the load is stopped.
		drag(700, 50);
		assertEquals(1, loads);
		// Clearing the loading flag is what lets the next pull-up call onLoad again.
		layout.setLoading(false);
		drag(700, 50);
		assertEquals(2, loads);
	}

	@Test
	public void shortPullDoesNothing() {
		layout.setMode(RefreshMode.BOTH);
		// Drags of only 40 px in either direction stay short of the pull needed, even with both
		// directions enabled.
		drag(100, 140);
		drag(700, 660);
		assertEquals(0, refreshes);
		assertEquals(0, loads);
	}
}
