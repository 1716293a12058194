/*
 * Applies the search box text as the file filter when the search action, no action or an Enter key
 * event arrives. It then scrolls the list to its top and hides the soft keyboard. The text is also
 * kept in the activity's tempName.
 */
package com.zebra.ichess.tool.pgn;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

/**
 * Handle "action" key click.
 */
class FileSearchActionListener implements OnEditorActionListener {
	/**
	 * The activity that owns this listener.
	 */
	final FileActivity activity;
	
	FileSearchActionListener(FileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
		           || actionId == EditorInfo.IME_ACTION_NONE
		           || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// Moves focus out of the search field before the filter runs and the keyboard is
			// hidden.
			activity.addButton.requestFocus();
			activity.tempName = activity.searchEdit.getText().toString();
			activity.fileAdapter.filter(activity.tempName);
			activity.fileList.setSelection(0);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0); 
			return true;
		}
	
		// Other actions are not consumed, so the default editor handling runs.
		return false;
	}
}
