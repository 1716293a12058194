/*
 * Touch listener for AnalysisReaderActivity that never consumes events.
 */
package com.zebra.ichess.game;

import android.view.MotionEvent;
import android.view.View;

class AnalysisTouchListener implements View.OnTouchListener {
	final AnalysisReaderActivity activity;
	
	AnalysisTouchListener(AnalysisReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false lets the view handle the touch as it normally would.
		return false;
	}
}
