/*
 * Maps progress onto the parabola 4x(1−x), which rises from 0 to 1 at the midpoint and falls back
 * to 0, so a translation goes out and returns.
 */
package com.zebra.ichess.learn.online;

import android.view.animation.Interpolator;

class ArcInterpolator implements Interpolator{

	final PuzzleOnlineActivity activity;
	
	ArcInterpolator(PuzzleOnlineActivity ctx){
		activity = ctx;
	}
	
	@Override
	public float getInterpolation(float input) {
		return -4 * input * input + 4 * input;
	}

}
