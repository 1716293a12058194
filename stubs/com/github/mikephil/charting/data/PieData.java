/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

	public PieData(String[] xVals, PieDataSet dataSet) {
		super(xVals, dataSet);
	}

	/** Sum of all values of the set, which the slices share. */
	public float getYValueSum() {
		float sum = 0f;
		for (PieDataSet set : getDataSets())
			for (Entry e : set.getYVals())
				sum += e.getVal();
		return sum;
	}
}
