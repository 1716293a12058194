/*
 * On pull-to-refresh, asks BBSFragment for page 0, whatever page it has reached.
 */
package com.zebra.ichess.social.club.bbs;

import com.zebra.ichess.widget.refresh.RefreshListener;

class RefreshFirstPageListener implements RefreshListener {

	RefreshFirstPageListener(final BBSFragment activity) {
		this.owner = activity;
	}

	@Override
	public void onRefresh() {
		this.owner.requestPage(0);
	}

	final BBSFragment owner;
}
