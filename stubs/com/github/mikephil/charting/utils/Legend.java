/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Colour boxes with labels, below or right of the chart. */
public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER
	}

	private final int[] mColors;
	private final String[] mLabels;
	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	private int mTextColor = Color.BLACK;
	private float mTextSize = 9f;

	public Legend(int[] colors, String[] labels) {
		mColors = colors;
		mLabels = labels;
	}

	public int[] getColors() {
		return mColors;
	}

	public String[] getLegendLabels() {
		return mLabels;
	}

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendPosition getPosition() {
		return mPosition;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public float getTextSize() {
		return mTextSize;
	}
}
