/*
 * Listens for slice selection on the time-control pie chart of the player analysis screen.
 * Selecting a slice writes that time control's name and its three tallies into dateText, and
 * clearing the selection puts back the fixed heading.
 */
package com.zebra.ichess.analysis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;

class PlayerGameTypePieListener implements OnChartValueSelectedListener {

    final AnalysisPlayerActivity activity;

    PlayerGameTypePieListener(AnalysisPlayerActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onNothingSelected() {

        // Puts back the default heading text when the selection is cleared.
        this.activity.dateText.setText("对局类型统计");
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex) {

        // entry.getXIndex() indexes both timeControlNames and types rows. Columns 2, 1, 0 print as
        // win/lose/draw because rows are filled at 2 - result.
        int i = entry.getXIndex();
        // No bounds check is made; for example, a row of {1, 3, 5} prints as the time control's
        // name followed by 5/3/1.
        this.activity.dateText
                .setText(String.format(
                        "%s %d/%d/%d",
                        new Object[]{
                                AnalysisPlayerActivity.timeControlNames[i],
                                Integer.valueOf(this.activity.stats.getTypes()[i][2]),
                                Integer.valueOf(this.activity.stats.getTypes()[i][1]),
                                Integer.valueOf(this.activity.stats.getTypes()[i][0])}));
    }
}
