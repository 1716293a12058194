/*
 * Opens a date picker or a time picker for one round of the owning list, chosen by the clicked
 * view's id. It hands the picker a listener that writes the choice back into that round and
 * redraws the list.
 */
package com.zebra.ichess.social.club.event;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;

import com.zebra.ichess.R;

import java.util.Calendar;
import java.util.Date;

class DateTimeClickListener implements View.OnClickListener {
    DateTimeClickListener(RoundListAdapter2 roundListAdapter2) {
        owner = roundListAdapter2;
    }

    final RoundListAdapter2 owner;

    public void onClick(View v) {
        // The view's tag must hold the round's index in owner.rounds.
        int offset = (Integer)v.getTag();
        Round item = (Round)owner.rounds.get(offset);
        Calendar c = Calendar.getInstance();
        // A fresh Calendar is made on each click, so a cancelled dialog leaves the round
        // untouched.
        c.setTime(new Date(item.getTime()));
        switch (v.getId()) {
            case R.id.dateTextView:
                DatePickerDialog dlg = new DatePickerDialog(owner.context, new DateSetListener(this, c, item),
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dlg.show();
                break;

            case R.id.timeTextView:
                // The final true asks the picker for a 24-hour clock.
                TimePickerDialog dlg2 = new TimePickerDialog(owner.context, new TimeSetListener(this, c, item), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                dlg2.show();
                break;
        }
    }
}
