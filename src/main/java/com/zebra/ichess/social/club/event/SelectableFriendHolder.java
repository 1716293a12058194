/*
 * Caches one selectable cell's avatar, name and check views, plus the friend getView last bound to
 * it.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.social.friend.Friend;

public class SelectableFriendHolder {

	final SelectableFriendAdapter adapter;
	ImageView avatarView;
	TextView nameView;
	View checkView;
	public Friend friend;
	
	public SelectableFriendHolder(SelectableFriendAdapter a) {
		adapter = a;
	}
	
}
