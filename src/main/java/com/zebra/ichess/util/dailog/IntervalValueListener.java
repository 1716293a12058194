/*
 * Copies each new NumberPicker value into the dialog activity's interval field, so that field
 * tracks the picker's latest value.
 */
package com.zebra.ichess.util.dailog;

import android.widget.NumberPicker;

class IntervalValueListener implements NumberPicker.OnValueChangeListener {

	final DailogChessIntervalActivity activity;

	IntervalValueListener(DailogChessIntervalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		this.activity.interval = newVal;
	}

}
