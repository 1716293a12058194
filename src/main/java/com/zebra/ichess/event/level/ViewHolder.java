/*
 * Holds one ranking row's avatar, name, score and badge views so that CupRankAdapter can reuse
 * them without looking them up again.
 */
package com.zebra.ichess.event.level;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	ImageView avatarView;
	TextView nameText;
	TextView scoreText;
	TextView badgeText;
	final CupRankFragment fragment;
	
	public ViewHolder(CupRankFragment cupRankFragment) {
		this.fragment = cupRankFragment;
	}
}
