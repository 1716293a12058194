/*
 * Acts on the topic menu from FragmentItemLongClickListener: index 0, the delete item, sends the
 * topic sequence as a little-endian int, and any other index sends the opposite of the current
 * sticky flag. BBSFragment changes the list only on the matching result broadcast.
 */
package com.zebra.ichess.social.club.bbs;

import android.content.DialogInterface;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.codec.ByteCodec;

class FragmentDialogListener implements DialogInterface.OnClickListener {
	final FragmentItemLongClickListener parent;
	private final BbsPost topic;

	FragmentDialogListener(FragmentItemLongClickListener itemLongClickListener, final BbsPost topic) {
		this.parent = itemLongClickListener;
		this.topic = topic;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0)
			CommandSender.sendCommand((byte) 113, ByteCodec.littleEndian.intToBytes(topic.getSequence()));
		else
			CommandSender.sendFlagSetting(topic.getSequence(), !topic.isSticky());
	}
}
