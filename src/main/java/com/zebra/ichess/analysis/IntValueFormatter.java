package com.zebra.ichess.analysis;

import com.github.mikephil.charting.e.n;

/** Custom formatter used to format data into int. */
class IntValueFormatter implements n {
	final AnalysisExampleActivity activity;

    IntValueFormatter(AnalysisExampleActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Truncates toward zero: 2.9 gives "2" and -2.9 gives "-2".
     */
    @Override
    public String a(float value) {
        return Integer.toString((int)value);
    }
}
