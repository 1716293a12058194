package com.zebra.ichess.tool.pgn;

import com.zebra.ichess.game.core.LoadResult;

import java.util.ArrayList;

/**
 * Loads every game off the UI thread, then passes the rest of the work to FinishLoadingTask on the
 * UI thread.
 */
class PgnLoadThread extends Thread {

    final PgnListActivity activity;

    PgnLoadThread(PgnListActivity pgnListActivity) {
        activity = pgnListActivity;
    }

    @Override
    public void run() {
        final LoadResult result = activity.pgnLoader.parse(activity, activity.loadingDialog);

        // A file that is not PGN (or too large) gives no games, shown as an empty list.
        activity.allGames = result.games != null ? (ArrayList<PgnGameInfo>) result.games : new ArrayList<PgnGameInfo>();
        // A separate copy, so later filtering never changes allGames.
        activity.filteredGames = new java.util.ArrayList<PgnGameInfo>(activity.allGames);

        activity.runOnUiThread(new FinishLoadingTask(this));
    }
}
