/*
 * Swipe listener for BoardAnalysisActivity that flips the board view's host flag each time a fling
 * is checked.
 */
package com.zebra.ichess.game;

import android.content.Context;

import com.zebra.ichess.widget.SwipeGestureListener;

class BoardSwitchListener extends SwipeGestureListener {
	final BoardAnalysisActivity activity;
	
	BoardSwitchListener(BoardAnalysisActivity activity, Context activity2) {
		super(activity2);
		this.activity = activity;
	}
	
	@Override
	public boolean isFlingEnabled() {
		// Every call toggles the flag and reports flings as enabled.
		activity.boardView.setHost(!activity.boardView.isHost());
		return true;
	}

}
