/*
 * Runs the PGN list search when the search field sends the keyboard's search or plain action, or
 * an Enter key event. It moves focus to newButton, filters the activity's games by the field text,
 * scrolls the list to the top and hides the soft keyboard. Returning true consumes the action; any
 * other action falls through to default handling.
 */
package com.zebra.ichess.tool.pgn;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class PgnEditorActionListener implements TextView.OnEditorActionListener {

    final PgnListActivity activity;

    PgnEditorActionListener(PgnListActivity pgnListActivity) {
        activity = pgnListActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_NONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.newButton.requestFocus();
            String query = activity.searchEdit.getText().toString();
            activity.filterGames(query);
            activity.pgnList.setSelection(0);

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);

            handled = true;
        }

        return handled;
    }
}
