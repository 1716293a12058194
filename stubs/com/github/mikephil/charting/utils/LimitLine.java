/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** A horizontal line at one value (a ring on radar charts); it also widens the value range to reach it. */
public class LimitLine {

	private final float mLimit;
	private int mLineColor = Color.rgb(237, 91, 91);
	private float mLineWidth = 2f;
	private boolean mDrawValue = true;

	public LimitLine(float limit) {
		mLimit = limit;
	}

	public float getLimit() {
		return mLimit;
	}

	public void setLineColor(int color) {
		mLineColor = color;
	}

	public int getLineColor() {
		return mLineColor;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setDrawValue(boolean enabled) {
		mDrawValue = enabled;
	}

	public boolean isDrawValueEnabled() {
		return mDrawValue;
	}
}
