/*
 * One player's row of the score table, read by ScoreTableAdapter.
 */
package com.zebra.ichess.event;

class ScoreItem
{
	final EventScroceTableActivity activity;
	
	int userId;
	int score;
	int extraScore;
	
	int wins;
	int draws;
	int losses;

	ScoreItem(EventScroceTableActivity activity)
	{
		this.activity = activity;
	}
}
