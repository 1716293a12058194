/*
 * Shows the current club's members in a list built from the shared friend layout, topped by a
 * join-request header row only when the user's ranking is above 1. The lifecycle order matters:
 * createView builds the views, initViews sets headerCount and the adapter, and initListeners wires
 * click listeners that read both and registers for FriendManager change callbacks, which onDestroy
 * removes. Remark edits started from MemberMenuListener come back through onActivityResult with
 * request code 2342.
 */
package com.zebra.ichess.social.club.member;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.social.club.ClubInfo;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;

public class MemberListFragment extends BaseFragment implements
		DataChangeListener {

	private static final ClubManager clubManager = ClubManager.getInstance();
	static final FriendManager friendManager = FriendManager.getInstance();

	FriendMemberAdapter adapter;
	ClubInfo clubInfo;
	/**
	 * Number of list header rows, either 0 or 1; both click listeners subtract it from the list
	 * position to get the adapter index.
	 */
	int headerCount = 0;

	private View statusView;
	private ListView memberList;
	private ImageView headerIcon;
	private TextView headerText;
	private LinearLayout headerView;

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_friend_list, container,
				false);
		memberList = (ListView) rootView.findViewById(R.id.listview);
		// The header is inflated into a standalone LinearLayout so that addHeaderView can add it
		// later, and only when the ranking check passes.
		headerView = new LinearLayout(getActivity());
		inflater.inflate(R.layout.friend_header_normal, headerView);
		headerIcon = (ImageView) headerView.findViewById(R.id.img_icon);
		headerText = (TextView) headerView.findViewById(R.id.txt_name);
		statusView = headerView.findViewById(R.id.img_status);
	}

	@Override
	protected void initViews() {
		clubInfo = clubManager.getCurrentClub();
		// A ranking of 2 or 3 also unlocks the long-press management menu in
		// MemberLongClickListener.
		if (FriendManager.getInstance().getSelfInfo().getRanking() > 1) {
			headerCount = 1;
			headerIcon.setImageResource(R.drawable.icon_applied);
			headerText.setText("加入申请");
			// The header is added before setAdapter, because older Android versions reject
			// addHeaderView once an adapter is set.
			memberList.addHeaderView(headerView);
		}
		adapter = new FriendMemberAdapter(getActivity());
		memberList.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		memberList.setOnItemClickListener(new MemberClickListener(this));
		memberList
				.setOnItemLongClickListener(new MemberLongClickListener(this));
		friendManager.addListener(0, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 2342:
				// The edit screen returns the member id under "tag" and the new text under "edit";
				// a missing id reads as 0.
				int userId = data.getIntExtra("tag", 0);
				MemberInfo member = friendManager.getClubMember(userId, false);
				// setRemark masks numbers before saveMember stores the member.
				member.setRemark(data.getStringExtra("edit"));
				friendManager.saveMember(member);
				break;
			}
		}
	}

	@Override
	public void onDataChanged() {
		if (statusView != null) {
			// The header's status dot is visible only while hasOwnerMember reports true.
			statusView.setVisibility(friendManager.hasOwnerMember() ? View.VISIBLE
					: View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy so FriendManager stops calling back into a destroyed
		// fragment.
		friendManager.removeListener(this);
		super.onDestroy();
	}

}
