/*
 * Reacts only to taps on a position whose player item is null. Such a tap opens the player select
 * dialog with the ids of the players already listed. Taps on filled positions do nothing.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.util.ChessAppUtils;

class PlayerItemClickListener implements AdapterView.OnItemClickListener {
    PlayerItemClickListener(CreateEventActivity activity) {
        this.activity = activity;
    }
    final CreateEventActivity activity;

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.playerAdapter.getItem(position) == null) {
            DailogPlayerSelectActivity.start(activity, ChessAppUtils.toIntArray(activity.playerAdapter.getItems()));
        }
    }
}
