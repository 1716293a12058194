/*
 * Watches global layout passes and toggles the activity's shared sourceLoaded flag whenever the
 * gap between the root view height and the board frame height crosses 100 pixels, swapping which
 * panels are shown.
 */
package com.zebra.ichess.learn.world;

import android.view.View;
import android.view.ViewTreeObserver;

class WorldWatchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final WorldWatchActivity activity;

    WorldWatchLayoutListener(WorldWatchActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onGlobalLayout() {
        int rootViewHeight = activity.boardFrame.getRootView().getHeight();
        int mainViewHeight = activity.boardFrame.getHeight();
        // Example: a root of 1920 and a frame of 1200 give 720, which is above 100. With
        // sourceLoaded false, the flag turns true, the nav panel goes GONE, the controls and input
        // bar show, and the input panel turns INVISIBLE.
        int offset = rootViewHeight - mainViewHeight;
        // 高度差是否超过 100 与当前状态不一致时，切换各面板的显示
        if (activity.sourceLoaded != (offset > 100)) {
            activity.sourceLoaded = !activity.sourceLoaded;
            activity.commentInput.requestFocus();
            activity.board.showHeaderMove(null);
            activity.navPanel.setVisibility(activity.sourceLoaded ? View.GONE : View.VISIBLE);
            activity.controlsPanel.setVisibility(activity.sourceLoaded ? View.VISIBLE : View.INVISIBLE);
            activity.moveList.setSelection(activity.moveList.getCount() - 1);
            activity.inputPanel.setVisibility(activity.sourceLoaded ? View.INVISIBLE : View.VISIBLE);
            activity.inputBar.setVisibility(activity.sourceLoaded ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
