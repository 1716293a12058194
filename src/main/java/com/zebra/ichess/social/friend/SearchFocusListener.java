/*
 * Shows the search header's hint only while the search input has focus;
 * FriendSearchActivity.search moves focus away, which hides it.
 */
package com.zebra.ichess.social.friend;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final FriendSearchActivity activity;

    SearchFocusListener(FriendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        activity.hintView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
