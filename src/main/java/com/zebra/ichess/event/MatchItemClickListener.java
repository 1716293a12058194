/*
 * Requests the full data of the clicked game. Position 0 is the empty-placeholder header, so entry
 * k of items sits at list position k + 1 and header clicks send nothing.
 */
package com.zebra.ichess.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.WatchEntry;

class MatchItemClickListener implements AdapterView.OnItemClickListener {
    final MatchListFragment owner;

    MatchItemClickListener(MatchListFragment matchlistfragment) {
        owner = matchlistfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (i > 0) CommandSender.requestLongData2(((WatchEntry) owner.items.get(i - 1)).gameId);
    }
}
