/*
 * Updates the search list's empty-view hint as the query changes. An empty query shows a
 * random-search hint for online players, and any other text shows a hint quoting the typed query.
 */
package com.zebra.ichess.social.friend;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchHintWatcher implements TextWatcher {

	final FriendSearchActivity activity;

	SearchHintWatcher(FriendSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every text change, so the hint always matches the current field contents.
		activity.emptyText.setText(TextUtils.isEmpty(s)
				? "随机搜索在线棋友"
				: "搜索 \"" + s + "\" 棋友");
	}
}
