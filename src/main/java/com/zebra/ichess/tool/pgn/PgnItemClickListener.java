/*
 * Opens the tapped game in AnalysisReaderActivity, titled with the game's toString and loaded with
 * its text from pgnLoader. The position indexes filteredGames, the same list PgnListAdapter shows,
 * so taps still match the rows while a filter is active.
 */
package com.zebra.ichess.tool.pgn;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.game.AnalysisReaderActivity;

class PgnItemClickListener implements AdapterView.OnItemClickListener {

    final PgnListActivity activity;

    PgnItemClickListener(PgnListActivity pgnListActivity) {
        activity = pgnListActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final PgnGameInfo info = (PgnGameInfo) activity.filteredGames.get(position);
        AnalysisReaderActivity.start(activity, info.toString(), null, activity.pgnLoader.readGameText(info), 0);
    }
}
