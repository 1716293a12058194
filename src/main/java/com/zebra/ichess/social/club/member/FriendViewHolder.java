/*
 * Caches the views of one FriendMemberAdapter row together with the friend it shows. getView
 * replaces friend on each bind, so a recycled row does not keep its old friend.
 */
package com.zebra.ichess.social.club.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.widget.RoundImageView;

public class FriendViewHolder {

    public FriendViewHolder(final FriendMemberAdapter adapter) {
        owner = adapter;
    }
    public Friend friend;
    RoundImageView avatar;
    TextView nameView;
    ImageView statusIcon;
    TextView vipView;
    View roleContainer;

    final FriendMemberAdapter owner;

}
