package com.zebra.ichess.analysis;

import com.github.mikephil.charting.a.l;
import com.github.mikephil.charting.b.c_2;

class ExampleOpponentPieListener implements c_2 {

	final AnalysisExampleActivity activity;

	ExampleOpponentPieListener(AnalysisExampleActivity activity) {

		this.activity = activity;
	}

	/**
	 * Restores the default title.
	 */
	@Override
	public void a() {

		this.activity.levelText.setText("对手分布统计");
	}

	@Override
	public void a(l entry, int dataSetIndex) {

		// entry.f() indexes both rankNames and levels rows; the counts print as win/lose/draw.
		int i = entry.f();
		this.activity.levelText
				.setText(String.format(
						"%s %d/%d/%d",
						new Object[] {
								AnalysisExampleActivity.rankNames[i],
								Integer.valueOf(this.activity.stats.getLevels()[i][2]),
								Integer.valueOf(this.activity.stats.getLevels()[i][1]),
								Integer.valueOf(this.activity.stats.getLevels()[i][0]) }));
	}
}
