/*
 * Waits for the system download manager's completion broadcast and, when the finished download has
 * the id this receiver was built with, opens the stored package file with an install view in a new
 * task.
 */
package com.zebra.ichess.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class ApkInstallReceiver extends BroadcastReceiver {
	
	private final long downloadId;
	private final Uri apkUri;
	
	ApkInstallReceiver(long downloadId, Uri apkUri) {
		super();
		this.downloadId = downloadId;
		this.apkUri = apkUri;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			final long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Broadcasts for other downloads are ignored, as are broadcasts without an id extra,
			// which reads as -1.
			if(downloadId != this.downloadId){
				return;
			}
			
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.setDataAndType(this.apkUri, "application/vnd.android.package-archive");
			context.startActivity(myIntent);
		}
	}

}
