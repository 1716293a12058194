/*
 * Maps a touch on the rating chart to a point index and redraws the chart with that point marked.
 */
package com.zebra.ichess.analysis;

import android.view.MotionEvent;
import android.view.View;

class ExampleChartTouchListener implements View.OnTouchListener {

    final AnalysisExampleActivity activity;

    ExampleChartTouchListener(AnalysisExampleActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int i = this.activity.stats.getScores().length;
        // The x fraction across the view scaled by the point count; with width 400, ten scores and
        // x = 130, j = (int) 3.25 = 3, and point 2 is passed.
        int j = (int) (event.getX() / view.getWidth() * i);
        if ((j >= 0) && (j <= i))
            this.activity.drawRatingChart(this.activity.stats.getScores(), j - 1);
        // Every touch event is consumed.
        return true;
    }
}
