/*
 * Starts a puzzle fetch when the id field's editor action is search or none, or Enter is pressed,
 * and the text parses as an int; returning true marks the event as handled.
 */
package com.zebra.ichess.extra;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PuzzleIdEditorListener implements TextView.OnEditorActionListener
{
	final StealPuzzlesActivity activity;

	PuzzleIdEditorListener( StealPuzzlesActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction( TextView view, int action, KeyEvent event )
	{
		boolean flag = action == EditorInfo.IME_ACTION_SEARCH
						|| action == EditorInfo.IME_ACTION_NONE
						|| ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER );

		if ( flag )
		{
			// Text that is not an int starts no fetch and leaves the event unhandled.
			try
			{
				int id = Integer.parseInt( view.getText().toString() );
				activity.fetchPuzzle( id );
			}
			catch ( NumberFormatException e )
			{
				flag = false;
			}
		}

		return flag;
	}
}
