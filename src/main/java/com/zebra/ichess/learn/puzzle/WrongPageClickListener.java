/*
 * Opens WrongPuzzleActivity at the position held in the tapped view's Integer tag, passing the
 * whole wrong-puzzle id list.
 */
package com.zebra.ichess.learn.puzzle;

import android.view.View;

class WrongPageClickListener implements View.OnClickListener {

	final WrongPageActivity activity;

	WrongPageClickListener(WrongPageActivity act) {
		activity = act;

	}

	@Override
	public void onClick(View view) {

		int entity = (Integer) view.getTag();

		WrongPuzzleActivity.start(activity, entity, activity.wrongProblems);
	}
}
