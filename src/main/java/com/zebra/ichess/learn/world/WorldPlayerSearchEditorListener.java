/*
 * Runs the player search from the keyboard: the typed text becomes the activity's stored query,
 * the list is filtered and scrolled to the top, and the keyboard is hidden.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class WorldPlayerSearchEditorListener
	implements android.widget.TextView.OnEditorActionListener
{
	final WorldPlayerListActivity activity;

	WorldPlayerSearchEditorListener(WorldPlayerListActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Applies the search on the search or none action, or on Enter.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        {
            // Moving focus to the button takes it off the search box.
            activity.searchButton.requestFocus();
            // The query is kept so a list reload can filter by it again.
            activity.query = activity.searchBox.getText().toString();
            activity.filterPlayers(activity.query);
            activity.listView.setSelection(0);
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.searchBox.getWindowToken(), 0);
            // Returns true to mark the action as handled.
            return true;
        } else
        {
            return false;
        }
	}
}
