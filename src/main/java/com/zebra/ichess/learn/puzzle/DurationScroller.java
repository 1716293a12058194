/*
 * Scroller that runs every scroll for one configured duration in milliseconds, whatever the caller
 * requests, so a pager using it moves at a set speed.
 */
package com.zebra.ichess.learn.puzzle;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

	private int duration = 0;
	final PuzzleActivity activity;

	public DurationScroller(PuzzleActivity puzzleActivity, Context context, Interpolator interpolator) {
		super(context, interpolator);
		activity = puzzleActivity;
	}

	/**
	 * Affects only scrolls started after the call.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {

		// The two-argument form is also routed to the configured duration.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	// the requested duration is ignored in favour of the configured one
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {

		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
