package com.zebra.ichess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zebra.ichess.app.MainActivity;
import com.zebra.ichess.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import gameserver.GameServer;

/** The connection's watchdog: after an outage of any length the app logs in again once the server is back. */
@RunWith(RobolectricTestRunner.class)
public class ServerOutageTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	@Test
	public void logsInAgainAfterAServerOutage() throws Exception {
		MyApplication app = MyApplication.getInstance();
		app.setKey("PH86/13800138001");
		app.setToken("1234");
		app.setPlatform("PH");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(AppHost.pumpUntil(10000, app::isWifi));
		View warning = main.get().findViewById(R.id.network_off_warning2);
		int port = AppHost.server.getPort();
		AppHost.server.stop();
		assertTrue(AppHost.pumpUntil(5000, () -> !app.isWifi()));
		assertEquals(View.VISIBLE, warning.getVisibility());
		// two minutes down: every try of the watchdog fails
		for (int s = 0; s < 120; s += 5) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Thread.sleep(20);
		}
		AppHost.server = new GameServer(port).start();
		// back on the same port: logged in again within a minute, the warning gone
		for (int s = 0; s < 60 && !app.isWifi(); s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(50);
		}
		assertTrue(app.isWifi());
		assertEquals(View.GONE, warning.getVisibility());
	}
}
