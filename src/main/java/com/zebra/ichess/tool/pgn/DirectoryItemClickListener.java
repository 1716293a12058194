package com.zebra.ichess.tool.pgn;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.io.File;

/**
 * Handle a directory list click by opening the FileActivity for that
 * directory.
 */
class DirectoryItemClickListener implements OnItemClickListener {
	/**
	 * The activity that owns this click listener.
	 */
	final DirectoryActivity activity;
	
	DirectoryItemClickListener(DirectoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// pos indexes activity.directories through the adapter. The full path, not the shortened
		// label, is passed on.
		File file = (File) activity.adapter.getItem(pos);
		String fullPath = file.getPath();
		
		FileActivity.start(activity, fullPath);
    }
}
