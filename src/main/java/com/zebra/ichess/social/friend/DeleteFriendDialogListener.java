/*
 * Handles the delete dialog of the search list: item 0 removes the chosen user through
 * FriendManager and drops its row.
 */
package com.zebra.ichess.social.friend;

import android.content.DialogInterface;

class DeleteFriendDialogListener implements DialogInterface.OnClickListener {
    final private int position;
    final SearchItemLongClickListener parent;

    DeleteFriendDialogListener(SearchItemLongClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // position is a ListView index where 0 is the header, so long-pressing the first
            // result gives 1 and reads adapter entry 0.
            int friendId = ((Friend)parent.activity.adapter.getItem(position - 1)).getUserId();
            FriendManager.getInstance().removeResponse(friendId);
            // The id is read before removeAt shifts later rows.
            parent.activity.adapter.removeAt(position - 1);
        }
    }
}
