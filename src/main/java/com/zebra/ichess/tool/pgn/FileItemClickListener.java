package com.zebra.ichess.tool.pgn;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zebra.ichess.util.FileUtil;

import java.io.File;

/**
 * Handle a file list click by opening the PGN file.
 */
class FileItemClickListener implements OnItemClickListener {
	/**
	 * The activity that owns this click listener.
	 */
	final FileActivity activity;
	
	FileItemClickListener(FileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// pos indexes the filtered list, so getItem returns the file shown in that row, not one
		// from the full list.
		File file = (File) activity.fileAdapter.getItem(pos);
		FileUtil.openPgnFile(activity, file);
    }
}
