/*
 * Swipe listener for the watch screen whose isFlingEnabled check swaps the board sides each time
 * it is called and then returns true.
 */
package com.zebra.ichess.game.intent;

import android.content.Context;

import com.zebra.ichess.widget.SwipeGestureListener;

class WatchBackHandler extends SwipeGestureListener
{

	final IntentWatchActivity activity;

	WatchBackHandler(IntentWatchActivity watchactivity, Context context)
	{
		super(context);
		activity = watchactivity;
	}

	@Override
	public boolean isFlingEnabled()
	{
		activity.swapSides();
		return true;
	}
}
