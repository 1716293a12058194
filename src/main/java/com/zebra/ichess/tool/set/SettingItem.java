package com.zebra.ichess.tool.set;

public class SettingItem {
	public String title;
	public String subtitle;
	public String description;

	public String imagePath;

	public int level;
	public boolean enabled;
	public int index;

	/** Update information (MyApplication.getUpdateInfo): this version's code, the newest code, its download URL, and whether the update is forced. */
	public int currentVersion;
	public int newVersion;
	public String downloadUrl;
	public boolean forceUpdate;
}
