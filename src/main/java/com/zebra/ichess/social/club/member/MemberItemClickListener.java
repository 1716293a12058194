/*
 * Opens FriendActivity for the user in the tapped join-request row, finding the user through the
 * activity's adapter by position.
 */
package com.zebra.ichess.social.club.member;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    MemberItemClickListener(AddMemberActivity activity) {
        this.activity = activity;
    }
    final AddMemberActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend friend = (Friend)activity.adapter.getItem(position);
        int userId = friend.getUserId();
        FriendActivity.start(activity, userId);
    }
}
