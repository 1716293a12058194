package com.zebra.ichess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.sender.HeartbeatTimer;
import com.zebra.ichess.app.sender.TcpChannel;
import com.zebra.ichess.util.ChessAppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import gameserver.GameServer;
import webserver.WebServer;

/**
 * The host's part under Robolectric: starts the stand-in game server and web server and points the
 * app's settings at them, runs the main looper while the network answers, hands started service intents to
 * MainService as Android would, and draws screens to PNG files.
 */
public class AppHost {
	public static GameServer server;
	public static WebServer web;
	public static MainService service;

	/** Closes the connection of an earlier test's service: the channel and its timer are static. */
	public static void reset() {
		TcpChannel.getInstance(null).stop();
		HeartbeatTimer.getInstance(null).stop();
		service = null;
	}

	public static void startServer() throws IOException {
		if (server == null) {
			server = new GameServer(0).start();
		}
		System.setProperty("ichess.server", "localhost:" + server.getPort());
		if (web == null) {
			web = new WebServer(0, new File("stubs/webserver")).start();
		}
		System.setProperty(ChessAppUtils.WEB_KEY, "http://localhost:" + web.getPort());
		System.setProperty("ichess.oss.dir", System.getProperty("ichess.oss.dir", "target/oss")); // the start's own cloud folder
	}

	/** Runs the main looper and the started services until the condition holds (or the time is up). */
	public static boolean pumpUntil(long ms, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + ms;
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (true) {
			// the app's clock moves with the real one, so delayed messages come due
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent intent;
			while ((intent = app.getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(MainService.class, intent).create().get();
				}
				service.onStartCommand(intent, 0, 1);
				shadowOf(Looper.getMainLooper()).idle();
			}
			boolean ok = done != null && done.call();
			if (ok || System.currentTimeMillis() > end) {
				return ok;
			}
			Thread.sleep(20);
		}
	}

	/** The next activity of that class that the app started (for a result or not), or null. */
	public static Intent nextActivity(Class<? extends Activity> type) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (type.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	/** Draws the activity's window into target/screens/<name>.png and gives the file. */
	public static File draw(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		int w = 720, h = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
