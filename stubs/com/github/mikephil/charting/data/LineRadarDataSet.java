/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** What line and radar sets share: line width and the filled area. */
public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {

	private float mLineWidth = 1f;
	private boolean mDrawFilled = false;
	private int mFillColor = 0xff8ceaff;
	private int mFillAlpha = 85;
	private int mHighLightColor = 0xffffbb73;

	public LineRadarDataSet(ArrayList<T> yVals, String label) {
		super(yVals, label);
	}

	/** Line width in dp, 0.2 to 10. */
	public void setLineWidth(float width) {
		mLineWidth = Math.max(0.2f, Math.min(10f, width));
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setDrawFilled(boolean filled) {
		mDrawFilled = filled;
	}

	public boolean isDrawFilledEnabled() {
		return mDrawFilled;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	public int getFillColor() {
		return mFillColor;
	}

	public void setFillAlpha(int alpha) {
		mFillAlpha = alpha;
	}

	public int getFillAlpha() {
		return mFillAlpha;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public int getHighLightColor() {
		return mHighLightColor;
	}
}
