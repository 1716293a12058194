package com.zebra.ichess.tool.pgn;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Moves the focus away from the search field when the list scrolls.
 */
class FileScrollListener implements OnScrollListener {
	
	/**
	 * The activity that owns this listener.
	 */
	final FileActivity activity;
	
	FileScrollListener(FileActivity activity) {
        super();
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state change, including going idle, moves focus from the search field to
		// the add button.
		activity.addButton.requestFocus();
	}
}
