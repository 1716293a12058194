/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Text size (dp) and colour of axis labels. */
public abstract class LabelBase {

	private float mTextSize = 10f;
	private int mTextColor = Color.BLACK;

	/** Text size in dp, 6 to 24. */
	public void setTextSize(float size) {
		mTextSize = Math.max(6f, Math.min(24f, size));
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}
}
