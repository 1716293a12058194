/*
 * Opens the friend profile of the tapped ranking row, skipping the header rows and shifting the
 * list position to an index into rankEntries; for example, position 3 opens entry 0.
 */
package com.zebra.ichess.event;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.tool.RankEntry;

class ChessivyRankItemClickListener implements AdapterView.OnItemClickListener {

	final ChessivyRankActivity activity;
	
	ChessivyRankItemClickListener(ChessivyRankActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// the first three rows are list headers
		if(position > 2) {
			RankEntry rankEntry = (RankEntry) activity.rankEntries.get(position - 3);
			FriendActivity.start(activity, rankEntry.player.getUserId());
		}
	}

}
