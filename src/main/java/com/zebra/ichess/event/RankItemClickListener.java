package com.zebra.ichess.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.tool.RankEntry;

/**
 * Opens the friend page of the clicked entry's player.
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
    }
}
