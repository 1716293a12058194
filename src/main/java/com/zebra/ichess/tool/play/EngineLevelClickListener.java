/*
 * Moves the level highlight. The view at the old whiteLevel goes back to gray with menu_selector,
 * whiteLevel takes the clicked view's Integer tag, and that view turns indigo with
 * menu_pressed_bg. For example, starting at level 0, clicking the view tagged 4 grays view 0, sets
 * whiteLevel to 4 and highlights view 4.
 */
package com.zebra.ichess.tool.play;

import android.view.View;

import com.zebra.ichess.R;

class EngineLevelClickListener implements View.OnClickListener {

    final DailogNewGameActivity activity;

    EngineLevelClickListener(DailogNewGameActivity DailogNewGameActivity) {
        activity = DailogNewGameActivity;
    }

    @Override
    public void onClick(View v) {
        activity.levelViews[activity.whiteLevel].setTextColor(activity.getResources().getColor(R.color.gray));
        activity.levelViews[activity.whiteLevel].setBackgroundResource(R.drawable.menu_selector);
        activity.whiteLevel = (Integer) v.getTag();
        activity.levelViews[activity.whiteLevel].setTextColor(activity.getResources().getColor(R.color.indigo));
        activity.levelViews[activity.whiteLevel].setBackgroundResource(R.drawable.menu_pressed_bg);
    }
}
