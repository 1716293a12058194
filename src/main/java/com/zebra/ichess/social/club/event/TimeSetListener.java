/*
 * Applies a time chosen in a time picker to a Round and redraws the owning round list.
 */
package com.zebra.ichess.social.club.event;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final DateTimeClickListener parent;
    private final Calendar calendar;
    private final Round item;

    TimeSetListener(DateTimeClickListener parent, Calendar c, Round item) {
        this.parent = parent;
        calendar = c;
        this.item = item;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only the hour and minute change, and the date in the shared Calendar stays. For example,
        // picking 09:30 for a round on day D at 14:00 gives day D at 09:30.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        item.setTime(calendar.getTime().getTime());
        parent.owner.notifyDataSetChanged();
    }
}
