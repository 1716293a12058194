/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.utils;

import java.util.Locale;

/** The y axis labels: how many, and how a value is written. */
public class YLabels extends LabelBase {

	private int mLabelCount = 6;
	private ValueFormatter mFormatter;

	/** Number of labels, 2 to 15. */
	public void setLabelCount(int count) {
		mLabelCount = Math.max(2, Math.min(15, count));
	}

	public int getLabelCount() {
		return mLabelCount;
	}

	public void setFormatter(ValueFormatter formatter) {
		mFormatter = formatter;
	}

	public ValueFormatter getFormatter() {
		return mFormatter;
	}

	public String getFormattedLabel(float value) {
		if (mFormatter != null)
			return mFormatter.getFormattedValue(value);
		if (value == Math.rint(value))
			return Integer.toString((int) value);
		return String.format(Locale.US, "%.1f", value);
	}
}
