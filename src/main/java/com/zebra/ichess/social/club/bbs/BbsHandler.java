/*
 * Turns BLOG_UPDATED and THREAD_UPDATED messages from BbsDataManager into onDataChanged calls on
 * the manager's first or second listener, skipping a null listener and ignoring any other code.
 */
package com.zebra.ichess.social.club.bbs;

import android.os.Handler;
import android.os.Message;

class BbsHandler extends Handler {

	static final int BLOG_UPDATED = 0;
	static final int THREAD_UPDATED = 1;

	BbsHandler(final BbsDataManager manager) {
		this.owner = manager;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case BLOG_UPDATED:
			if (this.owner.firstListener != null) {
				this.owner.firstListener.onDataChanged();
			}
			break;
		case THREAD_UPDATED:
			if (this.owner.secondListener != null) {
				this.owner.secondListener.onDataChanged();
			}
			break;
		}
	}

	final BbsDataManager owner;
}
