/*
 * Caches one reply row's child views, filled in BBSAdapter.newItemView and kept in the row's tag
 * so getView can rebind them when the row is reused.
 */
package com.zebra.ichess.social.club.bbs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ReplyViewHolder {
	final BBSAdapter owner;
	ImageView avatar;
	TextView nickname;
	TextView time;
	TextView content;
	View quoteLayout;
	TextView quoteAuthor;
	TextView quoteContent;
	TextView floorLabel;

	ReplyViewHolder(BBSAdapter adapter) {
		owner = adapter;
	}
}
