/*
 * Handles the reply menu from ItemLongClickListener: its only item, index 0, sends the thread's
 * full 64-bit id little-endian. BBSActivity removes the row only on a successful
 * deleteReplyAction.
 */
package com.zebra.ichess.social.club.bbs;

import android.content.DialogInterface;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.codec.ByteCodec;

class DeleteDialogListener implements DialogInterface.OnClickListener {
	final ItemLongClickListener parent;
	private final BbsThread entry;

	DeleteDialogListener(ItemLongClickListener itemLongClickListener, final BbsThread entry) {
		this.parent = itemLongClickListener;
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0)
			CommandSender.sendCommand((byte) 118, ByteCodec.littleEndian.longToBytes(entry.getThreadId()));
	}
}
