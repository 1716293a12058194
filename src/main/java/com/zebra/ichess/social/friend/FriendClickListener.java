/*
 * Opens FriendActivity for the user id held in the clicked view's tag, which must be an Integer.
 */
package com.zebra.ichess.social.friend;

import android.view.View;

class FriendClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        int contactId = (Integer)v.getTag();
        FriendActivity.start(v.getContext(), contactId);
    }

}
