/*
 * Copies the picker's new value into DailogGameSendActivity.sendAdd.
 */
package com.zebra.ichess.game;

import android.widget.NumberPicker;

class SendMinutePickerListener implements NumberPicker.OnValueChangeListener {
	final DailogGameSendActivity activity;
	
	SendMinutePickerListener(DailogGameSendActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    	// Only newVal is used; the old value is ignored.
    	activity.sendAdd = newVal;
    }

}
