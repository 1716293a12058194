/*
 * Stand-in for ShareSDK (cn.sharesdk, third-party sign-in and sharing), which no registry serves: only the members
 * this app calls. Signing in needs no network: authorize() completes with one local account per platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** Hands out the platforms by name. */
public class ShareSDK {

	private ShareSDK() {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static Platform getPlatform(String name) {
		if (QQ.NAME.equals(name))
			return new QQ();
		if (SinaWeibo.NAME.equals(name))
			return new SinaWeibo();
		if (Wechat.NAME.equals(name))
			return new Wechat();
		return null;
	}
}
