package com.zebra.ichess.analysis;

import com.github.mikephil.charting.a.l;
import com.github.mikephil.charting.b.c_2;

class PlayerGameTypePieListener implements c_2 {

    final AnalysisPlayerActivity activity;

    PlayerGameTypePieListener(AnalysisPlayerActivity activity) {

        this.activity = activity;
    }

    /**
     * Restores the default title.
     */
    @Override
    public void a() {

        this.activity.dateText.setText("对局类型统计");
    }

    @Override
    public void a(l entry, int dataSetIndex) {

        // entry.f() indexes both timeControlNames and types rows. Columns 2, 1, 0 print as
        // win/lose/draw because rows are filled at 2 - result.
        int i = entry.f();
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
