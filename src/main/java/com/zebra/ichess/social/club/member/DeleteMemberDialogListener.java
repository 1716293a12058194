/*
 * Handles the choice made in the member long-press dialog. The one option, at index 0, sends a
 * command with the club id and the chosen user's id, then drops that row from the adapter.
 */
package com.zebra.ichess.social.club.member;

import android.content.DialogInterface;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.Friend;

class DeleteMemberDialogListener implements DialogInterface.OnClickListener {
    private final int position;
    final MemberItemLongClickListener owner;
    DeleteMemberDialogListener(MemberItemLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }


    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // 剔除俱乐部成员
            Friend friend = (Friend)owner.activity.adapter.getItem(position);
            int userId = friend.getUserId();
            // The command is sent before the local row is removed, while position still points at
            // the chosen friend.
            CommandSender.sendPairValues(owner.activity.clubService.getId(), userId);
            owner.activity.adapter.removeAt(position);
        }
    }
}
