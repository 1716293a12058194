/*
 * Stand-in for ShareSDK (cn.sharesdk, third-party sign-in and sharing), which no registry serves: only the members
 * this app calls. Signing in needs no network: authorize() completes with one local account per platform.
 */
package cn.sharesdk.framework;

/** The signed-in account of a platform: here the platform's one local account. */
public class PlatformDb {

	private final String mPlatformName;

	PlatformDb(String platformName) {
		mPlatformName = platformName;
	}

	public String getUserName() {
		return mPlatformName + " user";
	}

	public String getUserId() {
		return "local-" + mPlatformName;
	}

	public String getToken() {
		return "local-token-" + mPlatformName;
	}

	/** Not an http address: the app shows its default portrait. */
	public String getUserIcon() {
		return "local/" + mPlatformName + "/40";
	}

	public String getUserGender() {
		return "m";
	}
}
