package com.zebra.ichess.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;

/**
 * 欢迎界面, the launcher: runs InitThread, then logs in with the saved key and token (or opens
 * LoginActivity for them) and goes to MainActivity once the server accepts the login.
 * <p>
 * It is a plain Activity, outside MyApplication's activity stack, so that stopping MainService
 * (which finishes every screen in the stack) after a failed login does not close it.
 */
public class WelcomeActivity extends Activity {

	/** How long a login may take before WelcomeHandler reports it as failed. */
	static final long LOGIN_TIMEOUT = 15000;
	/** The splash time before the login starts. */
	static final long SPLASH_TIME = 1000;

	static final MyApplication app = MyApplication.getInstance();

	final Handler handler = new WelcomeHandler(this);
	final BroadcastReceiver networkReceiver = new WelcomeReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		BroadcastHelper.registerReceiver(networkReceiver, BroadcastHelper.loginAction);
		new InitThread(this).start();
		handler.sendEmptyMessageDelayed(1, SPLASH_TIME);
	}

	/**
	 * Logs in with the saved key and token. A cleared platform ("PLAT", set to null on logout and
	 * on a failed login) or a missing key or token opens the login screen instead.
	 */
	void autoLogin() {
		if (app.isWifi()) {
			goToMain();
		} else if (TextUtils.isEmpty(app.getStringPref("PLAT", null))
				|| TextUtils.isEmpty(app.getKey()) || TextUtils.isEmpty(app.getToken())) {
			startActivityForResult(new Intent(this, LoginActivity.class), R.id.request_login);
		} else {
			// MainService connects; the server's login result arrives as loginAction.
			CommandSender.startMainService();
			handler.sendEmptyMessageDelayed(0, LOGIN_TIMEOUT);
		}
	}

	void goToMain() {
		MainActivity.launch(this);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == R.id.request_login) {
			if (resultCode == RESULT_OK)
				autoLogin();
			else
				finish();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		BroadcastHelper.unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
}
