/*
 * Routes taps on the club member list. A tap on the header row opens the add-member screen. A tap
 * on a member row opens that member's profile if it is the signed-in user, or a chat screen
 * otherwise. It reads the fragment's headerCount, adapter and the shared friendManager, so the
 * fragment's initViews must have run first.
 */
package com.zebra.ichess.social.club.member;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.social.friend.ChartActivity;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;

class MemberClickListener implements AdapterView.OnItemClickListener {
	final MemberListFragment fragment;

	MemberClickListener(MemberListFragment memberListFragment) {
		fragment = memberListFragment;
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < fragment.headerCount) {
			AddMemberActivity.start(fragment.getActivity());
		} else {
			// ListView positions count header rows, so subtracting headerCount gives the adapter
			// index; with one header, position 3 reads adapter item 2.
			Friend friend = (Friend) fragment.adapter.getItem(position - fragment.headerCount);
			int userId = friend.getUserId();
			if (userId == MemberListFragment.friendManager.getSelfInfo().getUserId()) {
				FriendActivity.start(fragment.getActivity(),userId);
			} else {
				ChartActivity.start(fragment.getActivity(), userId);
			}
		}
		
	}
}
