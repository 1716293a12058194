/*
 * On any message, clears the fragment's queued timeout messages and, if the list is still loading,
 * stops the spinner and shows a failure toast.
 */
package com.zebra.ichess.game;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.util.ChessAppUtils;

class GameListFragmentHandler extends Handler {
    final GameListFragment fragment;

    GameListFragmentHandler(GameListFragment fragment1) {
        super();
        fragment = fragment1;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.refreshHandler.removeMessages(0);
        if (fragment.refreshLayout.isLoading()) {
            fragment.refreshLayout.setLoading(false);
            ChessAppUtils.showLongToastText("刷新失败");
        }
    }
}
