// Stand-in for MobTech ShareSDK's cn.sharesdk.framework.Platform. No OAuth service is reachable
// without the SDK, so authorize() reports an error to the listener; the platform's account data
// (getDb) stays empty.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (listener != null)
			listener.onError(this, ACTION_AUTHORIZING,
					new UnsupportedOperationException(name + " authorization is not available"));
	}
}
