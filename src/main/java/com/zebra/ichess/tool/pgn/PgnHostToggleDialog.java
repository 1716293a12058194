package com.zebra.ichess.tool.pgn;

import android.content.Context;

import com.zebra.ichess.widget.SwipeGestureListener;

/**
 * Toggles the host state of the board view.
 */
class PgnHostToggleDialog extends SwipeGestureListener {
	
	/**
	 * The Activity that owns this toggle.
	 */
	final PgnEditActivity activity;

	PgnHostToggleDialog(PgnEditActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * Each fling flips isHost and passes it to the board view; it always returns true.
	 */
	@Override
	public boolean isFlingEnabled() {
		activity.isHost = !activity.isHost;
		activity.boardView.setHost(activity.isHost);
		return true;
	}	
}
