/*
 * Opens a management menu when a member row is long-pressed, but only if the user's ranking is at
 * least 2 and higher than the member's. A ranking of 3 adds a third item that promotes a ranking-1
 * member or demotes any other member. MemberMenuListener acts on the chosen index.
 */
package com.zebra.ichess.social.club.member;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.social.friend.Friend;

class MemberLongClickListener implements AdapterView.OnItemLongClickListener {
	final MemberListFragment fragment;

	MemberLongClickListener(MemberListFragment memberListFragment) {
		fragment = memberListFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position < fragment.headerCount) {
			// Returning false leaves a long press on the header row unconsumed.
			return false;
		} else {
			Friend friend = (Friend) fragment.adapter.getItem(position - fragment.headerCount);
			String[] items = null;
			int selfRole = FriendManager.getInstance().getSelfInfo().getRanking();
			int memberRole = friend.getRanking() ;
			// For example, a ranking-2 user can manage a ranking-1 member but not another
			// ranking-2 member.
			if (selfRole >= 2 && memberRole < selfRole) {
				if (selfRole == 3) {
					items = new String[] { "移出俱乐部", "修改备注",
							memberRole == 1 ? "设为管理员" : "撤销管理员" };
				} else {
					items = new String[] { "移出俱乐部", "修改备注" };
				}
				new AlertDialog.Builder(fragment.getActivity())
						.setItems(items, new MemberMenuListener(this, friend, memberRole))
						.show();
				return true;
			}
			return false;
		}
	}
}
