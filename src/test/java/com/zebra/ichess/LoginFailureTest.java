package com.zebra.ichess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zebra.ichess.app.LoginActivity;
import com.zebra.ichess.app.MainActivity;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The failed-login path: the toast, and back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFailureTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
	}

	@Test
	public void aFailedLoginShowsItsToastAndGoesBackToTheLogin() throws Exception {
		// No account is saved: the main screen's requests start the service, and the server refuses
		// the login with an empty key (0x03).
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(AppHost.pumpUntil(10000, () -> "登入验证失败".equals(ShadowToast.getTextOfLatestToast())));
		Intent welcomeIntent = AppHost.nextActivity(WelcomeActivity.class);
		Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup();
		assertTrue(AppHost.pumpUntil(5000, () -> AppHost.nextActivity(LoginActivity.class) != null));

		// A saved account, but the server can't be reached: the login times out, its toast shows and
		// the login screen opens again.
		AppHost.reset();
		AppHost.server.stop();
		AppHost.server = null;
		MyApplication.getInstance().setKey("PH86/13800138000");
		MyApplication.getInstance().setToken("1234");
		MyApplication.getInstance().setPlatform("PH");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppHost.pumpUntil(2000, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("UDP连接失败", ShadowToast.getTextOfLatestToast());
		assertNotNull(AppHost.nextActivity(LoginActivity.class));
	}
}
