/*
 * A long press on a step button in a live game jumps to an end: next goes to the start position
 * with autoplay off, and prev goes to the latest move with autoplay on.
 */
package com.zebra.ichess.learn.world;

import android.view.View;

import com.zebra.ichess.R;

class WorldWatchLongClickListener implements android.view.View.OnLongClickListener
{

	final WorldWatchActivity activity;

	WorldWatchLongClickListener(WorldWatchActivity activity)
	{
		this.activity = activity;
	}

	public boolean onLongClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_next: {
			if (activity.live)
			{
				((WorldWatchActivity) activity).autoPlay = false;
				((WorldWatchActivity) activity).moveIndex = -1;
				((WorldWatchActivity) activity).handler.sendEmptyMessage(1);
			}
		}
			break;
		case R.id.btn_prev: {
			if (activity.live)
			{
				((WorldWatchActivity) activity).autoPlay = true;
				((WorldWatchActivity) activity).moveIndex = ((WorldWatchActivity) activity).getCurrentMoveIndex();
				((WorldWatchActivity) activity).handler.sendEmptyMessage(1);
			}
		}
			break;

		default:
			break;
		}
		// Returns false, so the long press is not marked as consumed.
		return false;
	}
}
