/*
 * Scroller that runs every scroll for one fixed duration, set through setDuration, whatever
 * duration the caller passes.
 */
package com.zebra.ichess.analysis;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

	final BlunderActivity activity;

	/**
	 * Milliseconds per scroll; stays 0 until setDuration is called.
	 */
	private int duration = 0;

	public DurationScroller(BlunderActivity activity, Context context, Interpolator interpolator) {

		super(context, interpolator);
		this.activity = activity;
	}

	public void setDuration(int duration) {

		this.duration = duration;
	}

	// always scroll with the configured duration
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {

		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {

		// The caller's duration argument is ignored here too.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
