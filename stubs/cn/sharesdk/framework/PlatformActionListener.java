/*
 * Stand-in for ShareSDK (cn.sharesdk, third-party sign-in and sharing), which no registry serves: only the members
 * this app calls. Signing in needs no network: authorize() completes with one local account per platform.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how an action (sign-in) on a platform ended. */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
