/*
 * Stand-in for ShareSDK (cn.sharesdk, third-party sign-in and sharing), which no registry serves: only the members
 * this app calls. Signing in needs no network: authorize() completes with one local account per platform.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** A sign-in platform. authorize() tells the listener on the main thread that the local account signed in. */
public class Platform {

	public static final int ACTION_AUTHORIZING = 1;

	private final String mName;
	private final PlatformDb mDb;
	private PlatformActionListener mListener;

	protected Platform(String name) {
		mName = name;
		mDb = new PlatformDb(name);
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	/** Single sign-on through the platform's own app: nothing to switch off here. */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void authorize() {
		final PlatformActionListener listener = mListener;
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
			}
		});
	}
}
