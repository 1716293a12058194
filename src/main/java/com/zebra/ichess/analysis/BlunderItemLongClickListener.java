package com.zebra.ichess.analysis;

import android.app.AlertDialog;
import android.view.View;

/**
 * Shows a one-item delete dialog when a blunder item is long-pressed, and passes the item's list
 * index to BlunderDeleteListener.
 */
class BlunderItemLongClickListener implements View.OnLongClickListener {

	final BlunderPageActivity activity;

	BlunderItemLongClickListener(BlunderPageActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {

		int i = ((Integer) view.getTag()).intValue();
		new AlertDialog.Builder(this.activity).setItems(new String[] { "删除" },
				new BlunderDeleteListener(this, i)).show();
		// Returning true consumes the long press, so the item's click listener does not also fire.
		return true;
	}
}
