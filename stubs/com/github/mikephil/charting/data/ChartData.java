/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.LimitLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The x labels, the data sets and the limit lines of one chart. Minimum and maximum are read live. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private final List<String> mXVals;
	private final List<T> mDataSets;
	private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public ChartData(String[] xVals, T dataSet) {
		this(new ArrayList<String>(Arrays.asList(xVals)), new ArrayList<T>(Arrays.asList(dataSet)));
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public int getXValCount() {
		return mXVals.size();
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	public T getDataSetByIndex(int index) {
		return mDataSets.get(index);
	}

	/** Smallest value of all sets, 0 when there is none. */
	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : mDataSets)
			if (set.getEntryCount() > 0)
				min = Math.min(min, set.getYMin());
		return min == Float.MAX_VALUE ? 0f : min;
	}

	/** Largest value of all sets, 0 when there is none. */
	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : mDataSets)
			if (set.getEntryCount() > 0)
				max = Math.max(max, set.getYMax());
		return max == -Float.MAX_VALUE ? 0f : max;
	}

	public void addLimitLine(LimitLine line) {
		mLimitLines.add(line);
	}

	public List<LimitLine> getLimitLines() {
		return mLimitLines;
	}
}
