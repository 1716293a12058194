/*
 * Opens the express query for the order id held as a Long tag on the clicked view.
 */
package com.zebra.ichess.tool.gold;

import android.view.View;

class OrderExpressClickListener implements View.OnClickListener {

	final OrderListActivity activity;

	OrderExpressClickListener(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ExpressQueryActivity.start(activity, (Long) v.getTag());
	}
}
