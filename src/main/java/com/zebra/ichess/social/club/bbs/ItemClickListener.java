/*
 * Tapping a reply row opens the editor to answer that reply through BBSActivity.replyTo, using the
 * row's index in replies.
 */
package com.zebra.ichess.social.club.bbs;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final BBSActivity activity;

	ItemClickListener(BBSActivity activity2) {
		this.activity = activity2;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position >= 1)
			activity.replyTo(position - 1);
	}
}
