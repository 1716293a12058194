/*
 * Opens the friend profile page for the tapped ranking row, using the user id of that row's
 * player.
 */
package com.zebra.ichess.event.level;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.tool.RankEntry;

class CupRankItemClickListener implements AdapterView.OnItemClickListener {
	final CupRankFragment fragment;
	CupRankItemClickListener(CupRankFragment cupRankFragment) {
		this.fragment = cupRankFragment;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// The position maps straight into rankItems, the same list the adapter draws.
		int registerTag = ((RankEntry) fragment.rankItems.get(position)).player.getUserId();
		FriendActivity.start(fragment.getActivity(), registerTag);
	}

}
