/*
 * Pull-up loading in BBSActivity requests more replies from the current pageCursor.
 */
package com.zebra.ichess.social.club.bbs;

import com.zebra.ichess.widget.refresh.LoadListener;

class ReloadListener implements LoadListener {
	final BBSActivity activity;

	ReloadListener(BBSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		activity.requestReplies();
	}
}
