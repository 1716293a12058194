/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries with its colours. The list is kept, not copied: later changes to it show on redraw. */
public abstract class DataSet<T extends Entry> {

	protected List<T> mYVals;
	private final String mLabel;
	private int[] mColors = { Color.rgb(140, 234, 255) };

	public DataSet(ArrayList<T> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<T>() : yVals;
		mLabel = label;
	}

	public List<T> getYVals() {
		return mYVals;
	}

	public int getEntryCount() {
		return mYVals.size();
	}

	public String getLabel() {
		return mLabel;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T e : mYVals)
			min = Math.min(min, e.getVal());
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T e : mYVals)
			max = Math.max(max, e.getVal());
		return max;
	}

	public T getEntryForXIndex(int x) {
		for (T e : mYVals)
			if (e.getXIndex() == x)
				return e;
		return null;
	}

	@SuppressWarnings("unchecked")
	public void addEntry(Entry e) {
		mYVals.add((T) e);
	}

	public void setColor(int color) {
		mColors = new int[] { color };
	}

	/** Colours as ARGB values. */
	public void setColors(int[] colors) {
		mColors = colors.clone();
	}

	/** Colours as colour resource ids. */
	public void setColors(int[] colors, Context c) {
		int[] resolved = new int[colors.length];
		for (int i = 0; i < colors.length; i++)
			resolved[i] = c.getResources().getColor(colors[i]);
		mColors = resolved;
	}

	public int[] getColors() {
		return mColors;
	}

	public int getColor() {
		return mColors[0];
	}

	public int getColor(int index) {
		return mColors[index % mColors.length];
	}
}
