/*
 * Copies each new value of the first NumberPicker into the chess time activity's time field, so
 * that field tracks the picker.
 */
package com.zebra.ichess.util.dailog;

import android.widget.NumberPicker;

class TimeFirstValueListener implements NumberPicker.OnValueChangeListener {

	final DailogChessTimeActivity activity;

	TimeFirstValueListener(DailogChessTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		this.activity.time = newVal;
	}

}
