/*
 * Turns a search or enter action in the club search box into a server query, skipping a repeat of
 * the previous keyword.
 */
package com.zebra.ichess.social.club;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zebra.ichess.app.sender.CommandSender;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final SearchClubActivity activity;
    SearchEditorListener (SearchClubActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // A search action, no action, or any enter key event triggers a query.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_NONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                  
            String keyword = activity.searchInput.getText().toString();
            // An empty box searches for the default word shown here.
            if (TextUtils.isEmpty(keyword)) {
                keyword = "俱乐部";
            }

            // Repeating the last keyword sends nothing and returns false, so the event is left
            // unhandled.
            if (!keyword.equals(activity.lastKeyword)) {
                activity.lastKeyword = keyword;
                CommandSender.sendNamedValue(11, " " + activity.lastKeyword + " ");
                handled = true;
            }
        }
        return handled;
    }
}
