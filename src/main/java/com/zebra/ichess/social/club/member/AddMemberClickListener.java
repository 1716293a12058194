/*
 * Approves a join request from a row's add button by sending a group update for the current club
 * and the row's user.
 */
package com.zebra.ichess.social.club.member;

import android.view.View;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

class AddMemberClickListener implements View.OnClickListener {
    AddMemberClickListener(AddMemberActivity activity) {
        this.activity = activity;
    }
    final AddMemberActivity activity;
    @Override
    public void onClick(View v) {
        // More than 200 friends blocks the request with a toast. Exactly 200 still passes.
        if (FriendManager.getInstance().friendCount() > 200) {
            ChessAppUtils.showLongToastText("好友人数不能超过200");
        } else if (AddMemberActivity.application.isWifi()) {
            // The tag holds the row position set by MemberAdapter.getView.
            int id = (Integer)v.getTag();
            Friend friend = (Friend)activity.adapter.getItem(id);
            int userId = friend.getUserId();
            CommandSender.sendGroupUpdate(activity.clubService.getId(), userId, 1);
        }
    }
}
