/*
 * On every change of the list's scroll state, moves focus to the activity's filter view; scroll
 * positions are ignored.
 */
package com.zebra.ichess.learn.puzzle;

import android.widget.AbsListView;

class BookScrollListener implements AbsListView.OnScrollListener {

	final PuzzleBookActivity activity;

	BookScrollListener(PuzzleBookActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		activity.filterView.requestFocus();
	}
}
