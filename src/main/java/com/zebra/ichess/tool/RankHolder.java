/*
 * Caches a leaderboard row's views, including both the entry layout and the separator layout,
 * which getView toggles so one recycled row can show either.
 */
package com.zebra.ichess.tool;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RankHolder {
	final RankAdapter adapter;
	ImageView avatarView;
	TextView rankView;
	TextView nameView;
	TextView badgeView;
	TextView scoreView;

	View itemLayout;
	View footerLayout;

	public RankHolder(RankAdapter adapter) {
		this.adapter = adapter;
	}
}
