/*
 * Copies the picker's new value into DailogGameSendActivity.sendTime.
 */
package com.zebra.ichess.game;

import android.widget.NumberPicker;

class SendHourPickerListener implements NumberPicker.OnValueChangeListener {
	final DailogGameSendActivity activity;
	
	SendHourPickerListener(DailogGameSendActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    	// Only newVal is used; the old value is ignored.
    	activity.sendTime = newVal;
    }

}
