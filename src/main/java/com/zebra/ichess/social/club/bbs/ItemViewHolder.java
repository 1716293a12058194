/*
 * Holds the child views of one post row, found once in PostListAdapter.createItemView and stored
 * as the row's tag so getView can reuse them.
 */
package com.zebra.ichess.social.club.bbs;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {

	ItemViewHolder(final PostListAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView avatarView;
	TextView countView;
	TextView nameView;
	TextView titleView;
	TextView timeView;
	final PostListAdapter adapter;
}
