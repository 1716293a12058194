/*
 * Caches the avatar, name, VIP label and add button of one MemberAdapter row, plus the friend the
 * row currently shows.
 */
package com.zebra.ichess.social.club.member;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.social.friend.Friend;

public class MemberViewHolder {

    public MemberViewHolder(final MemberAdapter adapter) {
        owner = adapter;
    }

    public Friend friend;
    ImageView avatar;
    TextView nameView;
    TextView statusView;
    Button addButton;

    final MemberAdapter owner;

}
