/*
 * Handles taps on the black-side level buttons of the new-game dialog. Each button's tag holds its
 * index in the dialog's side views. A tap moves the highlight from the old selection to the tapped
 * button and stores its index as the new black level.
 */
package com.zebra.ichess.tool.play;

import android.view.View;

import com.zebra.ichess.R;

class GameSlotClickListener implements View.OnClickListener {

	final DailogNewGameActivity activity;

	GameSlotClickListener(DailogNewGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The old entry must be restyled before blackLevel is overwritten, since blackLevel is the
		// only record of which button was highlighted.
		activity.sideViews[activity.blackLevel].setTextColor(activity.getResources().getColor(R.color.text_color_1));
		activity.sideViews[activity.blackLevel].setBackgroundResource(R.drawable.btn_default_3);
		// The tag must be an Integer that is a valid index into sideViews, or the cast or the
		// following array access throws.
		activity.blackLevel = (Integer) view.getTag();
		activity.sideViews[activity.blackLevel].setTextColor(activity.getResources().getColor(R.color.text_white_1));
		activity.sideViews[activity.blackLevel].setBackgroundResource(R.drawable.btn_default_1);
	}
}
