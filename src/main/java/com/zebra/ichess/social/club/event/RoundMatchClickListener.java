/*
 * Opens the match select dialog for the tapped pairing of the round being edited. It passes the
 * round index, the pairing's position, both players' user ids and the ids of every player in the
 * event.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.ChessAppUtils;

class RoundMatchClickListener implements AdapterView.OnItemClickListener {

    RoundMatchClickListener(EditRoundActivity activity) {
        this.activity = activity;
    }
    final EditRoundActivity activity;

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's matches list, the same list that EditRoundAdapter
        // displays.
        Pairing pairing = (Pairing)activity.matches.get(position);
        Friend player1 = pairing.getPlayer1();
        Friend player2 = pairing.getPlayer2();
        DailogMatchSelectActivity.start(activity, activity.roundIndex, position, player1.getUserId(), player2.getUserId(), ChessAppUtils.toIntArray(activity.event.getPlayers()));
    }
}
