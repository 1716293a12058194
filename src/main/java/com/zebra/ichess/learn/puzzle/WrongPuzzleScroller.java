/*
 * A Scroller whose scrolls last scrollDuration milliseconds, whatever duration the caller asks
 * for. With the default of 0, a scroll finishes at once.
 */
package com.zebra.ichess.learn.puzzle;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WrongPuzzleScroller extends Scroller {
	private int scrollDuration = 0;
	final WrongPuzzleActivity activity;

	public WrongPuzzleScroller(WrongPuzzleActivity context, Context ctx,
			Interpolator interpolator) {
		super(ctx, interpolator);
		this.activity = context;
	}

	public void setScrollDuration(int duration) {
		this.scrollDuration = duration;
	}

	public void startScroll(int i, int j, int k, int l) {
		super.startScroll(i, j, k, l, this.scrollDuration);
	}

	/**
	 * The duration argument is ignored in favour of the value stored by setScrollDuration.
	 */
	public void startScroll(int i, int j, int k, int l, int duration) {
		super.startScroll(i, j, k, l, this.scrollDuration);
	}
}
