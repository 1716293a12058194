/*
 * Listens for slice selection on the opponent pie chart of the example analysis screen. Selecting
 * a slice writes that rank's name and three tallies into levelText, and clearing the selection
 * puts back the fixed heading.
 */
package com.zebra.ichess.analysis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;

class ExampleOpponentPieListener implements OnChartValueSelectedListener {

	final AnalysisExampleActivity activity;

	ExampleOpponentPieListener(AnalysisExampleActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onNothingSelected() {

		// Puts back the default heading text when the selection is cleared.
		this.activity.levelText.setText("对手分布统计");
	}

	@Override
	public void onValueSelected(Entry entry, int dataSetIndex) {

		// entry.getXIndex() indexes both rankNames and levels rows; the counts print as win/lose/draw.
		int i = entry.getXIndex();
		// Columns print in the order 2, 1, 0, and the index is not bounds-checked, so chart
		// entries must follow the order of rankNames.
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
