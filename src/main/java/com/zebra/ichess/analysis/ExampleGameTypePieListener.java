package com.zebra.ichess.analysis;

import com.github.mikephil.charting.a.l;
import com.github.mikephil.charting.b.c_2;

class ExampleGameTypePieListener implements c_2 {

    final AnalysisExampleActivity activity;

    ExampleGameTypePieListener(AnalysisExampleActivity activity) {

        this.activity = activity;
    }

    /**
     * Restores the default title.
     */
    @Override
    public void a() {

        this.activity.openingTitleText.setText("对局类型统计");
    }

    @Override
    public void a(l entry, int dataSetIndex) {

        // entry.f() indexes both gameModeNames and types rows. Columns 2, 1, 0 print as
        // win/lose/draw because rows are filled at 2 - result.
        int i = entry.f();
        this.activity.openingTitleText
                .setText(String.format(
                        "%s %d/%d/%d",
                        new Object[]{
                                AnalysisExampleActivity.gameModeNames[i],
                                Integer.valueOf(this.activity.stats.getTypes()[i][2]),
                                Integer.valueOf(this.activity.stats.getTypes()[i][1]),
                                Integer.valueOf(this.activity.stats.getTypes()[i][0])}));
    }
}
