/*
 * Caches one score row's views: the player name and the five score columns.
 */
package com.zebra.ichess.social.club.event;

import android.widget.TextView;

class ScoreTableHolder {

	final ScoreTableAdapter adapter;
	TextView nameText;
	TextView score0;
	TextView score1;
	TextView score2;
	TextView score3;
	TextView score4;

	ScoreTableHolder(ScoreTableAdapter a) {
		adapter = a;
	}
	
}
