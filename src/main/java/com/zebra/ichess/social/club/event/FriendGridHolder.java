/*
 * Caches one grid cell's avatar and name views plus the friend shown there, null for the add cell.
 */
package com.zebra.ichess.social.club.event;

import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.social.friend.Friend;

public class FriendGridHolder {

	ImageView avatarView;
	TextView nameView;
	public Friend friend;
	
	final FriendGridAdapter adapter;
	
	public FriendGridHolder(FriendGridAdapter a) {
		adapter = a;
	}
	
}
