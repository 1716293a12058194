/*
 * Listens for slice selection on the opponent-rating pie chart of the player analysis screen.
 * Selecting a slice writes that rating band's name and its three tallies into ratingText, and
 * clearing the selection puts back the fixed heading.
 */
package com.zebra.ichess.analysis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;

class PlayerOpponentPieListener implements OnChartValueSelectedListener {

    final AnalysisPlayerActivity activity;

    PlayerOpponentPieListener(AnalysisPlayerActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onNothingSelected() {

        // Puts back the default heading text when the selection is cleared.
        this.activity.ratingText.setText("对手分布统计");
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex) {

        // entry.getXIndex() indexes both levelNames and levels rows. Columns 2, 1, 0 print as
        // win/lose/draw because rows are filled at 2 - result.
        int i = entry.getXIndex();
        // No bounds check is made; for example, slice 5 is the band that ratingBracket fills for
        // opponents rated 1400 to 1499.
        this.activity.ratingText
                .setText(String.format(
                        "%s %d/%d/%d",
                        new Object[]{
                                AnalysisPlayerActivity.levelNames[i],
                                Integer.valueOf(this.activity.stats.getLevels()[i][2]),
                                Integer.valueOf(this.activity.stats.getLevels()[i][1]),
                                Integer.valueOf(this.activity.stats.getLevels()[i][0])}));
    }
}
