/*
 * Switches the chosen piece in the position-setup panel. The panel highlight moves from the old
 * piece view to the tapped one, and the tapped view's tag becomes the new cursor.
 */
package com.zebra.ichess.tool.play;

import android.view.View;

import com.zebra.ichess.R;

class PosSetTabClickListener implements View.OnClickListener {

	final PosSetActivity activity;

	PosSetTabClickListener(PosSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// pieceCursor counts from 1 while pieceViews counts from 0, so cursor 3 maps to
		// pieceViews[2]. The old highlight is cleared before the cursor changes.
		activity.pieceViews[activity.pieceCursor - 1].setBackgroundResource(R.drawable.chess_piece_panel);
		activity.pieceCursor = (Integer) view.getTag();
		activity.pieceViews[activity.pieceCursor - 1].setBackgroundResource(R.drawable.chess_piece_panel_cursor);
	}
}
