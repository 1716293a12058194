package com.zebra.ichess.tool.pgn;

import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Receives the directories reported by the directory scan and adds each
 * new one to the activity's list.
 */
class FileListHandler extends Handler {
	/**
	 * The activity that owns this message handler.
	 */
	final DirectoryActivity activity;
	
	FileListHandler(DirectoryActivity activity) {
        super();
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
	    // msg.obj must be a File.
	    File directory = (File) msg.obj;
	    // The root and app directories are skipped, and a directory reported again is not listed
	    // twice.
	    if (!directory.equals(activity.rootDirectory)
	    		&& !directory.equals(activity.appDirectory)
	    		&& !activity.directories.contains(directory)) {
	    	activity.directories.add(directory);
	    	activity.adapter.notifyDataSetChanged();
	    }
    }
}
