/*
 * Stores a time chosen for the round being edited. The hour and minute go into the shared Calendar
 * and its millis into startTime, and timeView shows them in 24-hour form.
 */
package com.zebra.ichess.social.club.event;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

class RoundTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    RoundTimeSetListener(EditRoundActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    final EditRoundActivity activity;
    private final Calendar calendar;

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The date, seconds and milliseconds already in the Calendar are left alone, so an earlier
        // date pick is kept.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        activity.startTime = calendar.getTime().getTime();
        activity.timeView.setText(DateFormat.format("HH时mm分", activity.startTime));
    }
}
