/*
 * Opens the image viewer for the icon string tagged on a clicked order image; rows with no
 * matching good clear that tag, so nothing opens.
 */
package com.zebra.ichess.tool.gold;

import android.view.View;

import com.zebra.ichess.social.friend.DailogImageViewActivity;

class OrderImageClickListener implements View.OnClickListener {

	final OrderListActivity activity;

	OrderImageClickListener(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (v.getTag() != null) {
			DailogImageViewActivity.start(activity, v.getTag().toString());
		}
	}
}
