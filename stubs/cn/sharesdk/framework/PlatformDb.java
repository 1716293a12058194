// Stand-in for MobTech ShareSDK's cn.sharesdk.framework.PlatformDb: the account data of an
// authorized platform; empty, since the stand-in authorizes nobody.
package cn.sharesdk.framework;

public class PlatformDb {
	public String getUserName() {
		return "";
	}

	public String getUserId() {
		return "";
	}

	public String getToken() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}

	public String getUserGender() {
		return "";
	}
}
