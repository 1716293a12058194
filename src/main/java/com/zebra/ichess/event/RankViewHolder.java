/*
 * Holds one ranking row's avatar, level, name and score views, kept in the row's tag by
 * ChessivyRankAdapter.
 */
package com.zebra.ichess.event;

import android.widget.ImageView;
import android.widget.TextView;

public class RankViewHolder {
	
	final ChessivyRankActivity activity;
	
	public RankViewHolder(ChessivyRankActivity activity) {
		this.activity = activity;
	}
	
	ImageView avatarView;
	TextView levelView;
	TextView nameView;
	TextView scoreView;
	
}
