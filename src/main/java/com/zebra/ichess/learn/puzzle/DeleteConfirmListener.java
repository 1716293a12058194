/*
 * Acts on the choice made in the delete dialog for one wrong-problem entry. It removes the entry
 * from the list and the database, then refreshes the pages.
 */
package com.zebra.ichess.learn.puzzle;

import android.content.DialogInterface;

import com.zebra.ichess.app.ChessDatabase;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final int puzzleId;
	private final int position;
	final WrongPageLongClickListener owner;

	DeleteConfirmListener(WrongPageLongClickListener owner, int position,
			int puzzleId) {
		this.owner = owner;
		this.position = position;
		this.puzzleId = puzzleId;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Item 0 is the dialog's only item. Because position is an int, the entry is removed by
		// index, and this happens before the adapter recounts its pages.
		case 0:
			owner.activity.wrongProblems.remove(position);
			ChessDatabase.getInstance().deleteWrong(puzzleId);
			owner.activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
