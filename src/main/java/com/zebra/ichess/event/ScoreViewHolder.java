/*
 * Caches the six text views of one score row together with the adapter that built it.
 */
package com.zebra.ichess.event;

import android.widget.TextView;

class ScoreViewHolder
{
	final ScoreTableAdapter adapter;

	TextView nameView;
	TextView scoreView;
	TextView altScoreView;
	TextView winsView;
	TextView lossesView;
	TextView drawsView;

	ScoreViewHolder(ScoreTableAdapter adapter)
	{
		this.adapter = adapter;
	}
}
