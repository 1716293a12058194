package com.zebra.ichess.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.tool.RankEntry;

/**
 * Opens the friend page of the clicked entry's player; the own-rank row opens the user's event records.
 */
class RankItemClickListener implements AdapterView.OnItemClickListener {
    final RankFragment owner;

    RankItemClickListener(RankFragment rankfragment) {
        owner = rankfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // the list has three header views before the first entry
        if (i > 2) FriendActivity.start(owner.getActivity(), ((RankEntry) owner.items.get(i - 3)).player.getUserId());
        else if (i == 0) EventRankRecordActivity.start(owner.getActivity());
    }
}
