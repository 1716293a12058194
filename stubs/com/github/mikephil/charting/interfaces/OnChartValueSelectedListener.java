/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

/** Told when a touch selects a value of the chart, or selects nothing. */
public interface OnChartValueSelectedListener {

	void onValueSelected(Entry e, int dataSetIndex);

	void onNothingSelected();
}
