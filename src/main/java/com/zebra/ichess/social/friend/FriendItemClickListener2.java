/*
 * Opens ChartActivity for the tapped row's friend, taking the userId from the FriendListHolder
 * stored as the row view's tag, so every clickable row must carry that tag.
 */
package com.zebra.ichess.social.friend;

import android.view.View;
import android.widget.AdapterView;

class FriendItemClickListener2 implements AdapterView.OnItemClickListener {
	final FriendFragment fragment;

	FriendItemClickListener2(FriendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		FriendListHolder holder = (FriendListHolder) view.getTag();
		ChartActivity.start(fragment.getActivity(), holder.friend.getUserId());
	}
}
