/*
 * Holds the child views of one order row; OrderAdapter fills it once per created row and rebinds
 * it on each getView.
 */
package com.zebra.ichess.tool.gold;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class OrderViewHolder {

	ImageView image;

	TextView orderIdText;

	TextView titleText;

	TextView amountText;

	TextView addressText;

	TextView timeText;

	View actionView;

	final OrderListActivity activity;

	public OrderViewHolder(OrderListActivity activity) {
		this.activity = activity;
	}

}
