// Stand-in for MobTech ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo: the platform's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
