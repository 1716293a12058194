/*
 * Drives the app's start as a user does. The welcome screen is pumped until it asks for
 * LoginActivity; a phone login is then done on that screen, and its result is handed back to the
 * welcome screen, which connects and asks for MainActivity. MainActivity is built from that
 * request and its pager is stepped through its four pages. Each screen on the way is drawn to an
 * image whose path is printed.
 */
package com.zebra.ichess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import static org.robolectric.Shadows.shadowOf;

/** The start job: launcher, login over TCP to the stand-in server, MainActivity's four tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test begins with AppHost's server started.
		AppHost.startServer();
	}

	/** Logs in on LoginActivity with a phone number and a code, as a user does. */
	static Intent loginWithPhone(Intent loginIntent, String phone) throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are filled in.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
		LoginActivity activity = login.get();
		((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
		// The code is asked for before one is typed, in the order a user follows; "1234" is then
		// the code entered.
		activity.findViewById(R.id.btn_send_code).performClick();
		((EditText) activity.findViewById(R.id.et_login_code)).setText("1234");
		System.out.println("screen: " + AppHost.draw(activity, "0-login").getAbsolutePath());
		// After this click the screen must finish with RESULT_OK; its result intent is what the
		// welcome screen expects back.
		activity.findViewById(R.id.btn_login_phone).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void startsLogsInAndShowsTheFourTabs() throws Exception {
		final ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		System.out.println("screen: " + AppHost.draw(welcome.get(), "0-welcome").getAbsolutePath());
		// A one-slot array, because the lambdas below may only capture effectively final locals
		// yet must keep the intent they find.
		final Intent[] next = new Intent[1];
		assertTrue(AppHost.pumpUntil(5000, () -> (next[0] = AppHost.nextActivity(LoginActivity.class)) != null));
		// Delivers the login's result to the welcome screen under the intent it was started with,
		// as if LoginActivity had returned normally.
		shadowOf(welcome.get()).receiveResult(next[0], Activity.RESULT_OK, loginWithPhone(next[0], "13800138000"));

		// Up to 20 s for the welcome screen to log in and ask for MainActivity.
		assertTrue(AppHost.pumpUntil(20000, () -> (next[0] = AppHost.nextActivity(MainActivity.class)) != null));
		assertTrue(MyApplication.getInstance().isWifi());
		assertTrue(welcome.get().isFinishing());

		// Built from the intent the welcome screen started, so whatever extras it set reach
		// MainActivity.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		AppHost.pumpUntil(2000, null);
		ViewPager pager = (ViewPager) main.get().findViewById(R.id.vp_pages);
		assertNotNull(pager);
		// Four pages, and the names in tabs name them by index: 0 games, 1 learn, 2 tools, 3
		// friends.
		assertEquals(4, pager.getAdapter().getCount());
		String[] tabs = {"games", "learn", "tools", "friends"};
		for (int i = 0; i < tabs.length; i++) {
			// false switches with no smooth scroll, so the page drawn below is the chosen one and
			// not caught mid-slide.
			pager.setCurrentItem(i, false);
			AppHost.pumpUntil(500, null);
			// Images are named 1-main-games through 4-main-friends, after the 0-welcome and
			// 0-login images.
			System.out.println("screen: " + AppHost.draw(main.get(), (i + 1) + "-main-" + tabs[i]).getAbsolutePath());
		}
	}
}
