/*
 * Opens the match select dialog for a tapped pairing in a round's grid. It passes the round index,
 * the pairing's position, both player ids and the ids of all players now in the player adapter.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.util.ChessAppUtils;

class MatchItemClickListener implements AdapterView.OnItemClickListener {
    MatchItemClickListener(CreateEventActivity activity) {
        this.activity = activity;
    }

    final CreateEventActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag must hold its round index.
        final int roundIndex = (Integer) parent.getTag();
        Pairing p = activity.roundAdapter.getPairing(roundIndex, position);
        DailogMatchSelectActivity.start(activity, roundIndex, position, p.getPlayer1Id(), p.getPlayer2Id(), ChessAppUtils.toIntArray(activity.playerAdapter.getItems()));
    }
}
