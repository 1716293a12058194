/*
 * Runs on a Timer and asks the input method manager to show the soft keyboard for the edit
 * activity's editText, passing no extra flags.
 */
package com.zebra.ichess.util.dailog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

	final DailogEditActivity activity;

	ShowKeyboardTask(DailogEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.editText, 0);
	}

}
