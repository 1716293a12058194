/*
 * Handles the choice in FriendFragment's create-or-join club dialog. Item 0 launches
 * ClubEditActivity, item 1 starts SearchClubActivity, and any other index does nothing.
 */
package com.zebra.ichess.social.friend;

import android.content.DialogInterface;

import com.zebra.ichess.social.club.ClubEditActivity;
import com.zebra.ichess.social.club.SearchClubActivity;

class ClubChoiceClickListener implements DialogInterface.OnClickListener {
	final FriendFragment fragment;

	ClubChoiceClickListener(FriendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0)
			ClubEditActivity.launch(fragment.getActivity());
		else if (which == 1)
			SearchClubActivity.start(fragment.getActivity());
	}
}
