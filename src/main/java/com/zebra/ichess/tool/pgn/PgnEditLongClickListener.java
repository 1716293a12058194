package com.zebra.ichess.tool.pgn;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.zebra.ichess.R;

class PgnEditLongClickListener implements OnLongClickListener {
	
	/**
	 * The Activity that owns this listener.
	 */
	final PgnEditActivity activity;
	
	PgnEditLongClickListener(PgnEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		// Long press on back or forward jumps to the root or to the end of the current line. Other
		// views return false so normal handling runs.
		switch (v.getId()) {
		case R.id.prev_button:
			activity.onPositionChanged(activity.game.tree.rootNode);		
			activity.refreshPgn();
			break;
		case R.id.next_button:
			// The game steps forward to the line's end before the final node is reported.
			while (activity.game.hasNextMove())
				activity.game.goForward();		
			activity.onPositionChanged(activity.game.tree.currentNode);
			activity.refreshPgn();
			break;
		default:
			return false;
		}
		return true;
	}
}
