/*
 * Checks the weekly PGN screen from a list of issues to a queued download. The issue list reaches
 * the screen's updateHandler as message 0 on the main looper. A list click asks for confirmation
 * through a dialog started for a result. A RESULT_OK answer queues one DownloadManager request,
 * with the target file named after the issue title.
 */
package com.zebra.ichess.learn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.zebra.ichess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The weekly PGN: an issue the user confirms is downloaded into the downloads folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeekPgnTest {
	@Test
	public void aConfirmedIssueIsDownloaded() throws Exception {
		WeekPgnActivity week = Robolectric.buildActivity(WeekPgnActivity.class).setup().get();
		// the issues as the fetch thread hands them over
		WeekPgnItem issue = new WeekPgnItem();
		issue.setTitle("第100期");
		issue.setDate("2018-04-23");
		issue.setPgnUrl("http://www.theweekinchess.com/zips/twic1225g.zip");
		List<WeekPgnItem> issues = new ArrayList<WeekPgnItem>();
		issues.add(issue);
		// Message what 0 carries the list as obj; it only takes effect once the looper runs.
		week.updateHandler.obtainMessage(0, issues).sendToTarget();
		LearnHost.pump(100);
		ListView list = (ListView) week.findViewById(R.id.list_view);
		// One issue gives two rows, and the issue sits at position 1.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(week).getNextStartedActivityForResult();
		// The confirmation is asked for with R.id.dialog_id as its request code.
		assertEquals(R.id.dialog_id, ask.requestCode);
		// An empty Intent with RESULT_OK is all the confirmation needs.
		shadowOf(week).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());

		DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager downloads = shadowOf(manager);
		// Exactly one request is queued for the one confirmed issue.
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		// The request keeps the issue's address unchanged. The next check expects the public
		// downloads folder plus the title and ".zip", for example "第100期.zip".
		assertEquals("http://www.theweekinchess.com/zips/twic1225g.zip", request.getUri().toString());
		// the zip goes where the extractor looks for it
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "第100期.zip").getPath(),
				request.getDestination().getPath());
	}
}
