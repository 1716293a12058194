package com.zebra.ichess.widget.clip;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipImageLayoutTest {

	@Test
	public void pictureAlwaysCoversTheFrame() {
		ClipImageLayout clip = new ClipImageLayout(RuntimeEnvironment.getApplication());
		clip.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		clip.layout(0, 0, 400, 800);
		clip.setImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 0.625f);

		// At density 1 the frame is 360 x 225 in the middle; the picture is scaled to its height.
		assertEquals(20f, clip.frame.left, 0.01f);
		assertEquals(287.5f, clip.frame.top, 0.01f);
		assertEquals(2.25f, clip.scale, 0.001f);

		// A long drag to the right stops with the picture's left edge on the frame's left edge.
		long t = SystemClock.uptimeMillis();
		clip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
		clip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 390, 100, 0));
		clip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 390, 100, 0));
		assertEquals(20f, clip.left, 0.01f);
		assertEquals(287.5f, clip.top, 0.01f);

		Bitmap out = clip.clip(480, 300);
		assertEquals(480, out.getWidth());
		assertEquals(300, out.getHeight());
	}
}
