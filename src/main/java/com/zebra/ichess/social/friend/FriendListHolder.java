/*
 * View holder kept as each row's tag by FriendListAdapter.createItemView; getView fills friend and
 * the views on every bind.
 */
package com.zebra.ichess.social.friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.widget.RoundImageView;

public class FriendListHolder {
    final FriendListAdapter adapter;

    public FriendListHolder(FriendListAdapter adapter) {
        this.adapter = adapter;
    }

    public Friend friend;
    RoundImageView avatar;
    ImageView typeIcon;
    TextView nameView;
    TextView flagView;
    View onlineView;
}
