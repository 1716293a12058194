/*
 * Handles the choice in the dialog from ChatLongClickListener: index 0, its only item, resets the
 * activity's current friend through FriendManager.
 */
package com.zebra.ichess.social.friend;

import android.content.DialogInterface;

class ClearChatDialogListener implements DialogInterface.OnClickListener {
    final ChatLongClickListener parent;

    ClearChatDialogListener(ChatLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            FriendManager.getInstance().resetFriend(parent.activity.friend);
        }
    }
}
