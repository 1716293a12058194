/*
 * Click handler for rows in the friend search list. It refuses with a toast once the friend list
 * holds 200 or more entries. Otherwise, only on Wi-Fi, it sends control code 7 for the row's
 * friend.
 */
package com.zebra.ichess.social.friend;

import android.view.View;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

class FriendActionListener implements View.OnClickListener {

	final FriendSearchActivity activity;

	FriendActionListener(FriendSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (FriendManager.getInstance().friendCount() >= 200) {
			ChessAppUtils.showLongToastText("好友人数不能超过200");
		} else if (FriendSearchActivity.application.isWifi()) {
			// The view tag must hold the row's Integer position in the activity's adapter; that
			// position picks the Friend whose user id is sent.
			int position = (Integer) view.getTag();
			Friend friend = (Friend) activity.adapter.getItem(position);
			CommandSender.sendControlCode7(friend.getUserId());
		}
	}
}
