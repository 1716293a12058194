/*
 * Click handler for a search row, guarded by the same 200-friend limit and Wi-Fi check. It
 * resolves the row's Friend through the view tag and the activity's adapter. It then passes the id
 * to dataManager.addBlacklist, sends setting byte 3 for that id, saves the friend and redraws the
 * list.
 */
package com.zebra.ichess.social.friend;

import android.view.View;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

class FriendAddListener implements View.OnClickListener {

	final FriendSearchActivity activity;

	FriendAddListener(FriendSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Blocked once the count reaches 200, so the total never exceeds 200.
		if (FriendManager.getInstance().friendCount() >= 200) {
			ChessAppUtils.showLongToastText("好友人数不能超过200");
		} else if (FriendSearchActivity.application.isWifi()) {
			int position = (Integer) view.getTag();
			Friend friend = (Friend) activity.adapter.getItem(position);
			FriendSearchActivity.dataManager.addBlacklist(friend
					.getUserId());
			CommandSender.sendSettingByte(friend
					.getUserId(), (byte) 3);
			FriendSearchActivity.dataManager.saveFriendInfo(friend);
			// Refreshes the adapter after the data calls so the row reflects the changed state.
			activity.adapter.notifyDataSetChanged();
		}
	}
}
