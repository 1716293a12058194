/*
 * Caches one single-choice row's title and check-mark views, kept as the row's tag so the row can
 * be refilled without lookups.
 */
package com.zebra.ichess.util.dailog;

import android.widget.TextView;

public class ChoiceItemHolder {

	final DailogSingleChoiceActivity activity;

	public ChoiceItemHolder(DailogSingleChoiceActivity activity) {
		this.activity = activity;
	}

	TextView titleView;
	TextView checkMark;
}
