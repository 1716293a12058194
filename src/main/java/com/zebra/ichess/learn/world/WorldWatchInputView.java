/*
 * A swipe gesture listener for the world watch screen whose fling check swaps the activity's
 * players on every call and always reports flinging as enabled.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;

import com.zebra.ichess.widget.SwipeGestureListener;

class WorldWatchInputView extends SwipeGestureListener {

    final WorldWatchActivity activity;

    WorldWatchInputView(WorldWatchActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean isFlingEnabled() {
        activity.swapPlayers();
        return true;
    }
}
