/*
 * Holds the flag, rank, name and Elo views of one player row so a reused row can be refilled.
 */
package com.zebra.ichess.learn.world;

import android.widget.ImageView;
import android.widget.TextView;

public class WorldPlayerViewHolder
{
    ImageView flagView;
    
    TextView rankView;
    TextView nameView;
    TextView eloView;
    final WorldPlayerListActivity activity;

	public WorldPlayerViewHolder(WorldPlayerListActivity activity) {
		this.activity = activity;
	}
}
