/*
 * Binds a TitlePageIndicator to a three-page ViewPager and lays it out at 300 by 40 px. It then
 * sends a down and an up event at the same point and checks the pager turned to the page under
 * that point.
 */
package com.zebra.ichess.widget.indicator;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitlePageIndicatorTest {

	@Test
	public void tapOnATitleTurnsToItsPage() {
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		// The adapter only gives a count and an identity check; that is enough for the pager to
		// accept page changes.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		TitlePageIndicator indicator = new TitlePageIndicator(RuntimeEnvironment.getApplication());
		// The pager is bound before measuring, so the indicator knows how many titles share the
		// width.
		indicator.setViewPager(pager);
		indicator.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		indicator.layout(0, 0, 300, 40);

		// Three titles share 300 px, so x = 250 is the third one.
		long t = SystemClock.uptimeMillis();
		indicator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 20, 0));
		// The down and up events come 10 ms apart at the same point, which makes this a tap rather
		// than a drag.
		indicator.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 250, 20, 0));
		// 300 / 3 = 100 px per title; x = 250 falls in 200 to 300, which is index 2.
		assertEquals(2, pager.getCurrentItem());
	}
}
