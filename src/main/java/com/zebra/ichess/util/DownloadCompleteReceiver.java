/*
 * Listens for the system's download-complete broadcast and, only for the download id given at
 * construction, starts a ZipExtractThread for the lesson it was built with.
 */
package com.zebra.ichess.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zebra.ichess.learn.WeekPgnItem;

class DownloadCompleteReceiver extends BroadcastReceiver {

	private final long downloadId;
	private final WeekPgnItem lesson;

	DownloadCompleteReceiver(long downloadId, WeekPgnItem lesson) {
		super();
		this.downloadId = downloadId;
		this.lesson = lesson;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			final long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Broadcasts carrying any other id, or none (read as -1), are ignored.
			if (downloadId == this.downloadId) {
				new ZipExtractThread(this, this.lesson).start();
			}
		}
	}
}
