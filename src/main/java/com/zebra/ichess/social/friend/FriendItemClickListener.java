/*
 * Reacts to a tap on a friend row's type icon, whose tag FriendListAdapter sets to the user id,
 * and picks an action from the friend's presence value.
 */
package com.zebra.ichess.social.friend;

import android.view.View;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.DailogGameSendActivity;

class FriendItemClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;

    FriendItemClickListener(FriendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int contactId = (Integer)v.getTag();
        Friend contact = FriendManager.getInstance().getFriend(contactId);
        // Taps on the user's own entry do nothing.
        if (!contact.equals(FriendManager.getInstance().getSelfInfo())) {
            // 1 opens DailogGameSendActivity, 2 and 3 send a sync carrying that value, other
            // values are ignored; FriendListAdapter hides the icon for 0.
            switch (contact.getPresence()) {
                case 1:
                    DailogGameSendActivity.start(adapter.context, contact.getUserId());
                    break;
                case 2:
                case 3:
                    CommandSender.sendSyncInfo(contact.getUserId(), contact.getPresence());
                    break;
                default:
                    break;
            }
        }
    }
}
