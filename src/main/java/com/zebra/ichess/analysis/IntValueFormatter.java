/*
 * Formats chart values as whole numbers by casting to int, which truncates toward zero: 3.7 shows
 * as 3 and -2.9 as -2.
 */
package com.zebra.ichess.analysis;

import com.github.mikephil.charting.utils.ValueFormatter;

/** Custom formatter used to format data into int. */
class IntValueFormatter implements ValueFormatter {
	final AnalysisExampleActivity activity;

    IntValueFormatter(AnalysisExampleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public String getFormattedValue(float value) {
        return Integer.toString((int)value);
    }
}
