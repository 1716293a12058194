package com.zebra.ichess.tool.pgn;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.zebra.ichess.R;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogEditActivity;

import java.io.File;

/**
 * Handles the choice made in the context menu of a file list item:
 * send, rename or delete the PGN file.
 */
class FileMenuClickListener implements OnClickListener {
	
	/**
	 * The long click listener that opened the menu.
	 */
	final FileItemLongClickListener parent;
	
	private final int pos;
	
	FileMenuClickListener(FileItemLongClickListener parent, int pos) {
		super();
		this.parent = parent;
		this.pos = pos;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The file is looked up again at click time, by position in the filtered list.
		File file = (File) parent.activity.fileAdapter.getItem(pos);
		
		switch (which) {
			case 0 :{
				ChessAppUtils.shareFile(parent.activity,file);
				break;
			}
			case 1 : {
				String name = file.getName();
				// The name is cut at its last dot, e.g. "game.v2.pgn" becomes "game.v2".
				name = name.substring(0, name.lastIndexOf("."));
				DailogEditActivity.start(parent.activity, R.id.rename_content_edit, "重命名", name, pos, true);
				break;
			}
			case 2: 
				// Delete removes the file from disk and from both lists.
				parent.activity.fileAdapter.deleteItem(pos);
		}
	}
}
