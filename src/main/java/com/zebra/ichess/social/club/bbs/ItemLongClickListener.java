/*
 * Offers reply deletion to users ranked above 1, to the topic's author and to the reply's author;
 * anyone else gets no menu and the press is not consumed. The single menu item is handled by
 * DeleteDialogListener.
 */
package com.zebra.ichess.social.club.bbs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BBSActivity activity;

	ItemLongClickListener(BBSActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 1)
			return false;
		final Friend self = FriendManager.getInstance().getSelfInfo();
		final BbsThread entry = (BbsThread) activity.replies.get(position - 1);
		if (self.getRanking() <= 1 && self.getUserId() != activity.topic.getAuthorId() && self.getUserId() != entry.getAuthorId())
			return false;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final String[] items = { "删除" };
		builder.setItems(items, new DeleteDialogListener(this, entry));
		builder.show();
		return true;
	}
}
