/*
 * Swipe gesture listener for the analysis reader. Each time isFlingEnabled is queried, it flips
 * the activity's board and then reports flinging as enabled.
 */
package com.zebra.ichess.game;

import android.content.Context;

import com.zebra.ichess.widget.SwipeGestureListener;

//设置栏布局变化
class AnalysisReaderBackView extends SwipeGestureListener {
	final AnalysisReaderActivity activity;

	AnalysisReaderBackView(AnalysisReaderActivity _activity, Context context) {
		super(context);
		activity = _activity;
	}

	@Override
	public boolean isFlingEnabled() {
		// 启动动画
		activity.flipBoard();
		return true;
	}
}
