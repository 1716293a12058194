/*
 * The clicked icon's tag holds a user id, which is looked up again in FriendManager. A tap on the
 * user's own row does nothing. Presence 1 opens the game send dialog for that friend. Presence 2
 * or 3 sends a sync request carrying the presence. Any other value does nothing.
 */
package com.zebra.ichess.social.club.member;

import android.view.View;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.DailogGameSendActivity;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;

/**
 * Action icon of a member row. The friend's presence chooses what is done.
 */
class FriendActionClickListener implements View.OnClickListener {
    FriendActionClickListener(FriendMemberAdapter owner) {
        this.owner = owner;
    }
    final FriendMemberAdapter owner;
    @Override
    public void onClick(View v) {
        // FriendMemberAdapter.getView tags the icon with the user id, not with a position.
        Friend friend = FriendManager.getInstance().getFriend((Integer)v.getTag());
        if (friend.equals(FriendManager.getInstance().getSelfInfo())) {
            return;
        }

        switch (friend.getPresence()) {
            case 1:
                DailogGameSendActivity.start(owner.context, friend.getUserId());
                break;

            case 2:
                CommandSender.sendSyncInfo(friend.getUserId(), friend.getPresence());
                break;

            case 3:
                CommandSender.sendSyncInfo(friend.getUserId(), friend.getPresence());
                break;

            default:
                break;
        }
    }
}
