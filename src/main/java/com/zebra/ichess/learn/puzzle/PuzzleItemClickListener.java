/*
 * Opens PuzzleActivity for the tapped tile's puzzle, turning its book-wide index into a position
 * inside the chapter by subtracting the chapter's move offset.
 */
package com.zebra.ichess.learn.puzzle;

import android.view.View;

class PuzzleItemClickListener implements View.OnClickListener {

	final PuzzlePageActivity activity;

	PuzzleItemClickListener(PuzzlePageActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		Puzzle problem = (Puzzle) view.getTag();

		PuzzleActivity.start(activity, activity.entity.getBook(), activity.entity.getChapter(), problem.getIndex() - activity.entity.getMoveOffset());
	}
}
