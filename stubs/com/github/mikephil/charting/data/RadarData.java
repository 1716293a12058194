/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.data;

public class RadarData extends ChartData<RadarDataSet> {

	public RadarData(String[] xVals, RadarDataSet dataSet) {
		super(xVals, dataSet);
	}
}
