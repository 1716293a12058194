/*
 * Maps a touch to an entry of the friend's match history: with width 300px and 10 entries, x 150
 * gives index 5 and drawTrend gets 4.
 */
package com.zebra.ichess.social.friend;

import android.view.MotionEvent;
import android.view.View;

class SideBarTouchListener implements View.OnTouchListener {
    final FriendActivity activity;

    SideBarTouchListener(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int width = activity.friend.getMatchHistory().length;
        int index = (int) (event.getX() / (float) view.getWidth()
                * width);
        if (index >= 0 && index <= width)
            activity.drawTrend(
                    activity.friend.getMatchHistory(), index - 1);
        // Consuming every touch keeps move events coming after the first down.
        return true;
    }
}
