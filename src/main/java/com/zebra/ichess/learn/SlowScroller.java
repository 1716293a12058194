/*
 * Forces every startScroll call to last scrollDuration milliseconds, 1000 by default. Both
 * overloads ignore any requested duration and pass scrollDuration to Scroller.
 */
package com.zebra.ichess.learn;

import android.content.Context;
import android.widget.Scroller;

public class SlowScroller extends Scroller {
	final LearnFragment fragment;
	private int scrollDuration = 1000;
	
	public SlowScroller(LearnFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration){
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
}
