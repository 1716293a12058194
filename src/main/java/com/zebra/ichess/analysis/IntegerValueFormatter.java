package com.zebra.ichess.analysis;

import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * Chart value formatter that truncates toward zero: 3.9 shows as "3" and -2.7 shows as "-2".
 */
class IntegerValueFormatter implements ValueFormatter {

	final AnalysisPlayerActivity activity;

	IntegerValueFormatter(AnalysisPlayerActivity activity) {

		this.activity = activity;
	}

	@Override
	public String getFormattedValue(float value) {

		return Integer.toString((int) value);
	}
}
