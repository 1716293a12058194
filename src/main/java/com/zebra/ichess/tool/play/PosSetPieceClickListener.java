/*
 * Edits the board in the position-setup screen when a square is tapped. The square index comes
 * from the view's tag. The piece currently chosen in the panel is written to that square, and the
 * board view is redrawn.
 */
package com.zebra.ichess.tool.play;

import android.view.View;

import com.zebra.ichess.R;

class PosSetPieceClickListener implements View.OnClickListener {

	final PosSetActivity activity;

	PosSetPieceClickListener(PosSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int where = (Integer) view.getTag();
		int value = activity.position.getPiece(where);
		// Tapping a square that already holds the chosen piece clears it to 0, so a second tap on
		// the same square undoes the first.
		activity.position.setPiece(where, activity.pieceCursor == value ? 0 : activity.pieceCursor);
		// pieces 1 and 7 may only appear once on the board
		if (activity.pieceCursor == 1) {
			// For example, with piece 1 already on square 4 and piece 1 placed on square 10,
			// square 4 is cleared so only square 10 keeps it.
			for (int i = 0; i < 64; i++)
				if (activity.position.getPiece(i) == 1 && where != i) {
					activity.position.setPiece(i, 0);
				}
		} else if (activity.pieceCursor == 7) {
			for (int i = 0; i < 64; i++)
				if (activity.position.getPiece(i) == 7 && where != i) {
					activity.position.setPiece(i, 0);
				}
		}
		activity.boardView.setPosition(activity.position);
		// Any edit sets the share icon back to its disabled image.
		activity.shareIcon.setImageResource(R.drawable.title_bar_sharing_disable_icon);
	}
}
