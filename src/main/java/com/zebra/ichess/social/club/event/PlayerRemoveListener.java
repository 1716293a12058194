/*
 * Removes the player at the long-pressed position from the player adapter. It then consumes the
 * press so that no item click follows.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

class PlayerRemoveListener implements AdapterView.OnItemLongClickListener {
    final CreateEventActivity activity;
    PlayerRemoveListener(CreateEventActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.playerAdapter.removeItem(position);
        return true;
    }
}
