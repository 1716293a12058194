/*
 * Touch listener for the play screen that never consumes a touch event.
 */
package com.zebra.ichess.tool.play;

import android.view.MotionEvent;
import android.view.View;

class PlayTouchListener implements View.OnTouchListener {

	final PlayActivity activity;

	PlayTouchListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the event reach the view's own handlers.
		return false;
	}
}
