/*
 * Tapping a watch list row sends a request for that row's game id.
 */
package com.zebra.ichess.game;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.app.sender.CommandSender;

class WatchListItemClickListener implements AdapterView.OnItemClickListener {
	final WatchListActivity activity;

	WatchListItemClickListener(WatchListActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of watchList indices: position 1 reads element 0.
		WatchEntry entry = (WatchEntry) activity.watchList.get(position - 1);
		CommandSender.requestLongData2(entry.gameId);
	}
}
