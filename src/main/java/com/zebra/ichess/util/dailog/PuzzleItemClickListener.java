/*
 * Handles a grid tap by storing its position as the puzzle activity's page and refreshing the
 * adapter, which moves the highlight to the tapped cell.
 */
package com.zebra.ichess.util.dailog;

import android.view.View;
import android.widget.AdapterView;

class PuzzleItemClickListener implements AdapterView.OnItemClickListener {

	final DailogPuzzleActivity activity;

	PuzzleItemClickListener(DailogPuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		this.activity.page = position;
		this.activity.adapter.notifyDataSetChanged();
	}

}
