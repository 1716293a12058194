/*
 * Listens for slice selection on the game-type pie chart of the example analysis screen. Selecting
 * a slice writes that mode's name and three tallies into gameTypeText, and clearing the selection
 * puts back the fixed heading.
 */
package com.zebra.ichess.analysis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;

class ExampleGameTypePieListener implements OnChartValueSelectedListener {

    final AnalysisExampleActivity activity;

    ExampleGameTypePieListener(AnalysisExampleActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onNothingSelected() {

        // Puts back the default heading text when the selection is cleared.
        this.activity.gameTypeText.setText("对局类型统计");
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex) {

        // entry.getXIndex() indexes both gameModeNames and types rows. Columns 2, 1, 0 print as
        // win/lose/draw because rows are filled at 2 - result.
        int i = entry.getXIndex();
        // Nothing is bounds-checked, so the chart's entries must be built in the same order as
        // both arrays; for example, a row of {1, 3, 5} prints as the mode name followed by 5/3/1.
        this.activity.gameTypeText
                .setText(String.format(
                        "%s %d/%d/%d",
                        new Object[]{
                                AnalysisExampleActivity.gameModeNames[i],
                                Integer.valueOf(this.activity.stats.getTypes()[i][2]),
                                Integer.valueOf(this.activity.stats.getTypes()[i][1]),
                                Integer.valueOf(this.activity.stats.getTypes()[i][0])}));
    }
}
