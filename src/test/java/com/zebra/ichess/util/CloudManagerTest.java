/*
 * Checks CloudManager's cloud calls against LocalOSSClient, whose files sit in a local folder that
 * the test reads and writes directly. Each call answers on the test's main-looper handler, and
 * answer(n) collects those messages by pumping the looper. A random user id keys the cloud files.
 */
package com.zebra.ichess.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.sdk.android.oss.LocalOSSClient;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.learn.puzzle.Puzzle;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** CloudManager's loads and uploads through the local OSS stand-in, answered on the callers' Handlers. */
@RunWith(RobolectricTestRunner.class)
public class CloudManagerTest {
	private final List<Message> answers = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles the message once handleMessage returns.
			answers.add(Message.obtain(msg));
		}
	};
	/**
	 * Random ids keep this run's cloud keys apart from files that earlier runs left in the same
	 * folder.
	 */
	private final int userId = 100000 + new Random().nextInt(800000);

	/** Runs the main looper until the handler has had n answers; gives the last one. */
	private Message answer(int n) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms each: the sleep gives background work time, and idle
		// delivers whatever that work posted.
		for (int i = 0; i < 500 && answers.size() < n; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The count must match exactly, so an extra answer also fails.
		assertEquals(n, answers.size());
		return answers.get(n - 1);
	}

	private static File cloudFile(String key) {
		// The path is the client root, then the bucket named by the system property (or "ichess"
		// if unset), then the key.
		return new File(new File(new LocalOSSClient().getRoot(),
				System.getProperty(CloudManager.BUCKET_SETTING, "ichess")), key);
	}

	@Test
	public void anUploadedCardDownloadsIntoTheImageFolder() throws Exception {
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		CloudManager.getInstance().uploadCardImage(userId, "A", jpeg, handler);
		// what 1 means success; for the B file, which was never uploaded, it is -1.
		assertEquals(1, answer(1).what);

		String name = userId + "A.jpg";
		CloudManager.getInstance().downloadCard(name, handler);
		assertEquals(1, answer(2).what);
		assertArrayEquals(jpeg, Files.readAllBytes(new File(FileUtil.pngDir + name).toPath()));

		CloudManager.getInstance().downloadCard(userId + "B.jpg", handler); // never uploaded
		assertEquals(-1, answer(3).what);
	}

	@Test
	public void eventTextAndPublicSettingsLoad() throws Exception {
		int eventId = userId;
		File event = cloudFile("event/" + eventId + ".txt");
		event.getParentFile().mkdirs();
		// Written without a final newline; the answer's text ends every line with one.
		Files.write(event.toPath(), "第一轮\n第二轮".getBytes("UTF-8"));
		CloudManager.getInstance().downloadEvent(eventId, handler);
		Message text = answer(1);
		// Text answers arrive with what set to 1024 and the text in obj.
		assertEquals(1024, text.what);
		assertEquals("第一轮\n第二轮\n", text.obj);

		File keyValue = cloudFile("key-value.json");
		Files.write(keyValue.toPath(), ("{\"event\":{\"" + eventId + "\":\"春季赛\"}}").getBytes("UTF-8"));
		CloudManager.getInstance().loadPublicData();
		// loadPublicData takes no handler, so the test polls the preference it writes, named
		// "event-" plus the id.
		for (int i = 0; i < 500 && CloudManager.app.getStringPref("event-" + eventId, null) == null; i++) {
			Thread.sleep(10);
		}
		assertEquals("春季赛", CloudManager.app.getStringPref("event-" + eventId, null));
	}

	@Test
	public void puzzleSyncMergesCloudAndLocalRecords() throws Exception {
		ChessDatabase database = ChessDatabase.getInstance();
		database.restoreFinished();
		Puzzle local = new Puzzle();
		local.setChapter(1);
		local.setIndex(5);
		database.markPuzzleFinished(local);
		// the cloud knows puzzle 3 of book 0: book marker 0, 3 unfinished, 1 finished
		File cloud = cloudFile("puzzle/" + userId);
		cloud.getParentFile().mkdirs();
		Files.write(cloud.toPath(), ByteWriter.create().writeVarInt(0).writeVarInt(3).writeVarInt(1).toByteArray());

		CloudManager.getInstance().downloadUserPuzzles(userId, handler);
		assertEquals(1, answer(1).what);
		Puzzle fromCloud = new Puzzle();
		fromCloud.setChapter(0);
		fromCloud.setIndex(3);
		// After the merge, cloud puzzle 3 of book 0 and local puzzle 5 of book 1 are both
		// finished, while puzzle 4 is not.
		assertTrue(database.isPuzzleFinished(fromCloud));
		assertTrue(database.isPuzzleFinished(local));
		fromCloud.setIndex(4);
		assertFalse(database.isPuzzleFinished(fromCloud));
		// The cloud file is then rewritten with the merged local record.
		assertArrayEquals(database.serializeFinished(), Files.readAllBytes(cloud.toPath()));
	}
}
