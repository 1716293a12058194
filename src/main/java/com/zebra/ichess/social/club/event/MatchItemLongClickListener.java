/*
 * Deletes a pairing from its round when it is long-pressed. The grid's tag supplies the round
 * index.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

class MatchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    MatchItemLongClickListener(CreateEventActivity activity) {
        this.activity = activity;
    }

    final CreateEventActivity activity;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final int roundIndex = (Integer) parent.getTag();
        activity.roundAdapter.removePairing(roundIndex, position);
        // Returning true consumes the press, so no item click follows it.
        return true;
    }
}
