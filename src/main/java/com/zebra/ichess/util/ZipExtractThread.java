/*
 * Unpacks a downloaded weekly archive on its own thread. It opens <item title>.zip in the public
 * Downloads directory, copies the first entry that passes the name check into a file under
 * FileUtil.weekDir named after the item title, then closes and deletes the archive and broadcasts
 * weekPgnDownloadAction. Any IOException is only printed, so in that case neither the deletion nor
 * the broadcast happens.
 */
package com.zebra.ichess.util;

import android.content.Intent;
import android.os.Environment;

import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.learn.WeekPgnItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipExtractThread extends Thread {
	final DownloadCompleteReceiver owner;

	private final WeekPgnItem item;

	ZipExtractThread(DownloadCompleteReceiver owner, WeekPgnItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		try {
			String downloadPath = Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).toString()
					+ File.separator;
			ZipFile file = new ZipFile(downloadPath + item.getTitle() + ".zip");
			final Enumeration<? extends ZipEntry> entries = file.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				final String name = entry.getName();
				if (name.endsWith("")) {
					File f = FileUtil.touchFile(FileUtil.weekDir
							+ item.getTitle() + "");
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(f));
					BufferedInputStream bis = new BufferedInputStream(
							file.getInputStream(entry));

					// buffer for the stream
					byte[] buffer = new byte[1024];
					// copy the entry into the file
					int len = bis.read(buffer);
					// Copies in 1024-byte chunks until read returns -1 at the end of the entry.
					while (len != -1) {
						bos.write(buffer, 0, len);
						len = bis.read(buffer);
					}
					// flush to the file
					bos.close();
					// Only the first matching entry is extracted; later entries are ignored.
					break;
				}
			}
			file.close();

			// delete the zip file
			new File(downloadPath + item.getTitle() + ".zip").delete();

			// Sent only after extraction and deletion finish, so receivers see the extracted file
			// in place.
			BroadcastHelper
					.sendIntent(new Intent(BroadcastHelper.weekPgnDownloadAction));

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
