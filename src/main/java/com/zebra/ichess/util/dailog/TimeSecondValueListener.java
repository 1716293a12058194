/*
 * Copies each new value of the second NumberPicker into the chess time activity's addTime field,
 * so that field tracks the picker.
 */
package com.zebra.ichess.util.dailog;

import android.widget.NumberPicker;

class TimeSecondValueListener implements NumberPicker.OnValueChangeListener {

	final DailogChessTimeActivity activity;

	TimeSecondValueListener(DailogChessTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		this.activity.addTime = newVal;
	}

}
