package com.zebra.ichess.tool.pgn;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

/**
 * Handle a long click on a file list item. Brings up a context menu
 * that allows the user to send / rename / delete the PGN file.
 */
class FileItemLongClickListener implements OnItemLongClickListener {
	/**
	 * The activity that owns this click listener.
	 */
	final FileActivity activity;
	
	FileItemLongClickListener(FileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
	        long id) {
		
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		// Item order must match the which values handled in FileMenuClickListener: 0 send, 1
		// rename, 2 delete.
		String[] items = {"发送","重命名","删 除"};
		ad.setItems(items, new FileMenuClickListener(this, pos)).show();
		
		// Returning true consumes the long click, so no item click follows.
		return true;
	}
}
