/*
 * Runs the friend search on the search action, the no-action code or an Enter key event; those are
 * consumed, and anything else is left to default handling.
 */
package com.zebra.ichess.social.friend;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final FriendSearchActivity activity;

    SearchEditorListener(FriendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event) {
        if (action == EditorInfo.IME_ACTION_SEARCH || action == EditorInfo.IME_ACTION_NONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.search();
            return true;
        }
        return false;
    }

}
