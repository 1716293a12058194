/*
 * Touch listener that feeds events to a GestureDetector and reports a fling as handled only when
 * it drags downward farther than a quarter of the screen width. Even then, the answer comes from
 * isFlingEnabled, which returns false unless it is overridden.
 */
package com.zebra.ichess.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zebra.ichess.app.MyApplication;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	private GestureDetector gestureDetector;

	public SwipeGestureListener(Context context) {
		gestureDetector = new GestureDetector(context, this);
	}

	/**
	 * 是否允许本次手势
	 */
	public boolean isFlingEnabled() {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// For example, on a 1080 px wide screen, the finger must end more than 270 px below where
		// it started.
		if (e2.getY() - e1.getY() > MyApplication.getInstance().getDisplayMetrics2().widthPixels / 4) {
			return isFlingEnabled();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

}
