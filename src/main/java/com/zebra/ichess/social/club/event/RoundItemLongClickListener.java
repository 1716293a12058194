/*
 * Removes a round on long press and skips the first and last list rows. Row n maps to round n-1,
 * so with five rows, rows 1 to 3 remove rounds 0 to 2.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

class RoundItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final CreateEventActivity activity;

    RoundItemLongClickListener(CreateEventActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 1 && position != parent.getCount() - 1) {
            activity.roundAdapter.removeRound(position - 1);
            return true;
        }
        // Returning false leaves the press unconsumed for row 0 and the last row.
        return false;
    }
}
