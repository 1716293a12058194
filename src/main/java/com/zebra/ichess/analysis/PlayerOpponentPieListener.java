package com.zebra.ichess.analysis;

import com.github.mikephil.charting.a.l;
import com.github.mikephil.charting.b.c_2;

class PlayerOpponentPieListener implements c_2 {

    final AnalysisPlayerActivity activity;

    PlayerOpponentPieListener(AnalysisPlayerActivity activity) {

        this.activity = activity;
    }

    /**
     * Restores the default title.
     */
    @Override
    public void a() {

        this.activity.ratingText.setText("对手分布统计");
    }

    @Override
    public void a(l entry, int dataSetIndex) {

        // entry.f() indexes both levelNames and levels rows. Columns 2, 1, 0 print as
        // win/lose/draw because rows are filled at 2 - result.
        int i = entry.f();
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
