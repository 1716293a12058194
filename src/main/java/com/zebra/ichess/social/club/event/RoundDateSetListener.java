/*
 * Stores a date chosen for the round being edited. It updates the shared Calendar, copies the
 * Calendar's millis into the activity's startTime, and shows the new month and day in dateView.
 */
package com.zebra.ichess.social.club.event;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import java.util.Calendar;

class RoundDateSetListener implements DatePickerDialog.OnDateSetListener {

    RoundDateSetListener(EditRoundActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    final EditRoundActivity activity;

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The hour and minute already held by the shared Calendar stay as they were.
        calendar.set(year, monthOfYear, dayOfMonth);
        activity.startTime = calendar.getTime().getTime();
        activity.dateView.setText(DateFormat.format("MM月dd日", activity.startTime));
    }

    private final Calendar calendar;

}
