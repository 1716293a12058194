/*
 * Long-press listener that opens DailogGameMatchActivity's custom time dialog.
 */
package com.zebra.ichess.game;

import android.view.View;

class MatchLongClickListener implements View.OnLongClickListener {
	final DailogGameMatchActivity activity;
	
	MatchLongClickListener(DailogGameMatchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View view) {
		activity.showCustomTimeDialog();
		// Returning true consumes the long press.
		return true;
	}

}
