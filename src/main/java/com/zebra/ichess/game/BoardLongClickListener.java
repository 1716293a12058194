package com.zebra.ichess.game;

import android.view.View;

class BoardLongClickListener implements View.OnLongClickListener {
	final BoardAnalysisActivity activity;
	
	BoardLongClickListener(BoardAnalysisActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Take back every move until the starting position is reached
		while (activity.controller.game.getCurrentMove() != null) {
			activity.controller.game.goBack();
		}
		// The board is refreshed once, after all undos. With no moves made, the loop does nothing
		// and only the refresh runs.
		activity.controller.refresh();
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
	
}
