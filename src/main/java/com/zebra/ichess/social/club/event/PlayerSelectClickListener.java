/*
 * Flips the selected state of the tapped player in the player select dialog's adapter, so a second
 * tap on the same row undoes the first.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

class PlayerSelectClickListener implements AdapterView.OnItemClickListener {

    PlayerSelectClickListener(DailogPlayerSelectActivity activity) {
        this.activity = activity;
    }

    final DailogPlayerSelectActivity activity;

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.playerAdapter.toggleSelection(position);
    }
}
