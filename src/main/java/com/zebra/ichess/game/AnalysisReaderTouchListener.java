/*
 * Maps a horizontal drag across a view onto a move index and moves the analysis reader to the
 * stored position at that index.
 */
package com.zebra.ichess.game;

import android.view.MotionEvent;
import android.view.View;

class AnalysisReaderTouchListener implements View.OnTouchListener {
	final AnalysisReaderActivity activity;

	AnalysisReaderTouchListener(AnalysisReaderActivity _activity) {
		activity = _activity;
	}

	// 拖动点
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getWidth();
		// 根据拖动的位置获得需要切换到的走法序列
		int nextIndex = (int) (event.getX() / (v.getWidth()) * (activity.moveCount + 1));
		if (activity.currentIndex != nextIndex && nextIndex >= 0
				&& nextIndex < activity.moveCount + 1) {
			activity.onPositionChanged(activity.movePositions[nextIndex]);
		}
		return true;
	}
}
