/*
 * Forwards a load-more gesture to BBSFragment.requestPage, passing the fragment's current page
 * field.
 */
package com.zebra.ichess.social.club.bbs;

import com.zebra.ichess.widget.refresh.LoadListener;

class LoadMoreListener implements LoadListener {

	LoadMoreListener(final BBSFragment activity) {
		this.owner = activity;
	}

	@Override
	public void onLoad() {
		this.owner.requestPage(this.owner.page);
	}

	final BBSFragment owner;
}
