/*
 * View cache for one watch list row. WatchListAdapter.createItemView fills it once and stores it
 * as the row's tag, so getView can refill the row without looking up its views again.
 */
package com.zebra.ichess.game;

import android.widget.ImageView;
import android.widget.TextView;

public class WatchListViewHolder {
	final WatchListActivity activity;

	public WatchListViewHolder(WatchListActivity _activity) {
		activity = _activity;
	}

	TextView title;
	TextView time;
	ImageView whiteAvatar;
	TextView whiteName;
	TextView whiteBadge;
	TextView whiteRank;
	ImageView blackAvatar;
	TextView blackName;
	TextView blackBadge;
	TextView blackRank;
}
