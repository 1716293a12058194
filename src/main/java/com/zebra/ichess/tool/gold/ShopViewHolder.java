/*
 * Holds the image and four text views of one shop row for ShopAdapter to rebind.
 */
package com.zebra.ichess.tool.gold;

import android.widget.ImageView;
import android.widget.TextView;

public class ShopViewHolder {

	ImageView image;

	TextView titleText;

	TextView describeText;

	TextView goldText;

	TextView stateText;

	final ShopActivity activity;

	public ShopViewHolder(ShopActivity activity) {
		this.activity = activity;
	}

}
