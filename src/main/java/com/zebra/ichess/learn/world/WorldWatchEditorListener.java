/*
 * Sends a live-game comment from the keyboard and then swaps the input bar back for the input
 * panel.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zebra.ichess.app.sender.CommandSender;

class WorldWatchEditorListener
	implements android.widget.TextView.OnEditorActionListener
{
	final WorldWatchActivity activity;

	WorldWatchEditorListener(WorldWatchActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Sends the comment on the send or none action, or on Enter.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		{
			// Empty text sends nothing, but the panels below are still swapped and the action is
			// still consumed.
			if (!TextUtils.isEmpty(activity.commentInput.getText().toString()))
			{
				CommandSender.sendNamedCommand(0, activity.commentInput.getText().toString());
				// The box is cleared after sending, so each comment starts from an empty input.
				activity.commentInput.setText("");
				((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.commentInput.getWindowToken(), 0);
			}
			// INVISIBLE hides the bar but keeps its space in the layout.
			activity.inputPanel.setVisibility(View.VISIBLE);
			activity.inputBar.setVisibility(View.INVISIBLE);
			return true;
		}
		else
		{
			return false;
		}
	}
}
