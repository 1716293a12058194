/*
 * Caches the title and rank views of one rank list row.
 */
package com.zebra.ichess.event;

import android.widget.TextView;

public class RankViewHolder2
{
	final EventRankRecordActivity activity;
	
	TextView title;
	TextView rank;

	public RankViewHolder2(EventRankRecordActivity activity)
	{
		this.activity = activity;
	}
}
