package com.zebra.ichess.tool.set;

public class SettingItem {
	public String title;
	public String subtitle;
	public String description;

	public String imagePath;

	public int level;
	public boolean enabled;
	public int index;
}
