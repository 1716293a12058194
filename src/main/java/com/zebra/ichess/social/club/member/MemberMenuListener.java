/*
 * Carries out the long-press menu choice for one member, using the item order built in
 * MemberLongClickListener. Index 0 sends the club id and member id to remove the member. Index 1
 * opens the remark editor with request code 2342, which MemberListFragment.onActivityResult
 * handles. Index 2 switches the role.
 */
package com.zebra.ichess.social.club.member;

import android.content.DialogInterface;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.dailog.DailogEditActivity;

class MemberMenuListener implements DialogInterface.OnClickListener {
	final MemberLongClickListener parent;
	private final Friend member;
	private final int role;

	MemberMenuListener(MemberLongClickListener friendLongClickListener, Friend friend, int memberRole) {
		this.parent = friendLongClickListener;
		this.member = friend;
		this.role = memberRole;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			CommandSender.sendPairValues(parent.fragment.clubInfo.getId(), member.getUserId());
		} else if (which == 1) {
			DailogEditActivity.start(parent.fragment.getActivity(), 2342,
					"俱乐部备注", member.getName(), member.getUserId(), true);
		} else if (which == 2) {
			// Role 1 becomes 2 and any other role becomes 1, which matches the set or revoke label
			// shown in the menu.
			CommandSender.sendGroupUpdate(parent.fragment.clubInfo.getId(), member.getUserId(), role == 1 ? 2 : 1);
		}
	}
}
