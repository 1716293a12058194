/*
 * Assigns a tapped player to the pairing being edited in the match select dialog. While
 * whiteSelected is set, a tap fills player1 and clears the flag. Later taps fill player2 until the
 * flag is set again. The avatars are redrawn after each tap.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.Friend;

class FriendSelectClickListener implements AdapterView.OnItemClickListener {
    FriendSelectClickListener(DailogMatchSelectActivity activity) {
        this.activity = activity;
    }
    final DailogMatchSelectActivity activity;
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.whiteSelected) {
            activity.whiteSelected = false;
            activity.selection.setPlayer1((Friend)activity.playerAdapter.getItem(position));
            activity.refreshAvatars();
        } else {
            activity.selection.setPlayer2((Friend)activity.playerAdapter.getItem(position));
            activity.refreshAvatars();
        }
    }
}
