/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** Bars, each maybe a stack; stack part i takes colour i. */
public class BarDataSet extends DataSet<BarEntry> {

	private String[] mStackLabels = new String[0];

	public BarDataSet(ArrayList<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setStackLabels(String[] labels) {
		mStackLabels = labels;
	}

	public String[] getStackLabels() {
		return mStackLabels;
	}

	public int getStackSize() {
		int size = 1;
		for (BarEntry e : mYVals)
			if (e.getVals() != null)
				size = Math.max(size, e.getVals().length);
		return size;
	}

	@Override
	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (BarEntry e : mYVals)
			min = Math.min(min, Math.min(0f, e.getVal()));
		return min;
	}
}
