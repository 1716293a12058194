/*
 * Runs the PGN file scan off the UI thread, from the storage root with the argument 4, and reports
 * through the activity's handler.
 */
package com.zebra.ichess.tool.pgn;

import com.zebra.ichess.util.FileUtil;

import java.io.File;

/** Scans the storage root directory for PGN files. */
class DirectoryScanThread extends Thread {
	final DirectoryActivity activity;
	
	DirectoryScanThread(DirectoryActivity activity) {
        super();
		this.activity = activity;
	}

	@Override
    public void run() {
		FileUtil.scanPgnFiles(new File(FileUtil.storageRoot),
				4,
				activity.handler);
    }
}
