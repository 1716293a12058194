/*
 * Maps a touch on the player's rating chart to a point index and redraws the chart with that point
 * marked, consuming every touch event.
 */
package com.zebra.ichess.analysis;

import android.view.MotionEvent;
import android.view.View;

class PlayerChartTouchListener implements View.OnTouchListener {

	final AnalysisPlayerActivity activity;

	PlayerChartTouchListener(AnalysisPlayerActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int i = this.activity.stats.getScores().length;
		// With width 500, twenty scores and x = 260, j = (int) 10.4 = 10, so drawEloChart gets 9.
		int j = (int) (event.getX() / view.getWidth() * i);
		if ((j >= 0) && (j <= i))
			this.activity.drawEloChart(this.activity.stats.getScores(), j - 1);
		return true;
	}
}
