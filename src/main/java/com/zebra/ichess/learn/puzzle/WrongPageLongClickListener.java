/*
 * Opens a one-item delete menu when a wrong-problem slot is long-pressed.
 */
package com.zebra.ichess.learn.puzzle;

import android.app.AlertDialog;
import android.view.View;

class WrongPageLongClickListener implements View.OnLongClickListener {
	final WrongPageActivity activity;

	WrongPageLongClickListener(WrongPageActivity context) {
		this.activity = context;
	}

	public boolean onLongClick(View v) {
		// The slot's tag is its index into wrongProblems, set by BookPagerAdapter. Returning true
		// consumes the press.
		final int i = (Integer) v.getTag();
		final int problem = (Integer) activity.wrongProblems.get(i);
		new AlertDialog.Builder(activity).setItems(new String[] { "删除" },
				new DeleteConfirmListener(this, i, problem)).show();
		return true;
	}
}
