/*
 * Shows a manage menu for a long-pressed topic. Users ranked 1 or lower see only delete, and only
 * on their own topics; higher ranks see delete plus a sticky toggle on any topic. The item order
 * matches the indexes FragmentDialogListener checks.
 */
package com.zebra.ichess.social.club.bbs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;

class FragmentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BBSFragment fragment;

	FragmentItemLongClickListener(BBSFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header; returning false leaves the press unconsumed.
		if (position <= 0)
			return false;
		Friend self = FriendManager.getInstance().getSelfInfo();
		final BbsPost entry = (BbsPost) fragment.topics.get(position - 1);
		// A low-ranked user pressing someone else's topic gets no menu.
		if (self.getRanking() <= 1 && self.getUserId() != entry.getAuthorId())
			return false;
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		// The toggle label follows the current flag, so a sticky topic offers to undo it.
		String[] items = self.getRanking() <= 1 ? new String[] { "删除" } : new String[] { "删除", entry.isSticky() ? "撤销置顶" : "置顶" };
		DialogInterface.OnClickListener clickListener = new FragmentDialogListener(this,entry);
		builder.setItems(items, clickListener);
		builder.show();
		return true;
	}
}
