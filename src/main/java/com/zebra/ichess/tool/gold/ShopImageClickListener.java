/*
 * Opens the image viewer for the icon string that a shop row stores as its image tag; views
 * without a tag are ignored.
 */
package com.zebra.ichess.tool.gold;

import android.view.View;

import com.zebra.ichess.social.friend.DailogImageViewActivity;

class ShopImageClickListener implements View.OnClickListener {

	final ShopActivity activity;

	ShopImageClickListener(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			DailogImageViewActivity.start(activity, v.getTag().toString());
		}
	}
}
