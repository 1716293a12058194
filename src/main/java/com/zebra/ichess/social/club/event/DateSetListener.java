/*
 * Applies a date chosen in a date picker to a Round and redraws the owning round list. The
 * Calendar it receives already holds that round's current time.
 */
package com.zebra.ichess.social.club.event;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final DateTimeClickListener parent;

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month (zero-based, as Calendar expects) and day change, so the round's hour
        // and minute survive.
        calendar.set(year, monthOfYear, dayOfMonth);
        item.setTime(calendar.getTime().getTime());
        parent.owner.notifyDataSetChanged();
    }

    private final Calendar calendar;
    private final Round item;

    DateSetListener(DateTimeClickListener parent, Calendar c, Round item) {
        this.parent = parent;
        calendar = c;
        this.item = item;
    }

}
