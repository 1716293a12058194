/*
 * Lists the pairings of one round for ClubRoundActivity, each row showing both players' avatars,
 * names and a result label picked from the pairing's result code. Rows are built once and reused;
 * getView refills them from the pairing at that position and tags each avatar with its player's
 * user id, while clicks go to FriendActivity.clickListener. findResultFor reads the same codes to
 * tell whether a given player is ready.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.List;

class PairingAdapter extends BaseAdapter {
	
	final ClubRoundActivity activity;
	private List pairings;
	
	public PairingAdapter(ClubRoundActivity activity, List data) {
		this.activity = activity;
		this.pairings = data;
	}
	
	// 棋手已准备返回1，尚未准备返回0，其他情况返回-1
	public int findResultFor(Friend friend) {
		int result = -1;
		// Only the first pairing containing the friend counts; if none does, the result stays -1.
		for (int i=0; i<pairings.size(); i++) {
			Pairing pairing = (Pairing) pairings.get(i);
			int status = pairing.getResult();
			if (pairing.getPlayer1().equals(friend)) {
				// Code 16 marks player 1 ready and 32 marks player 2: for 16 player 1 gets 1, for
				// 32 player 1 gets 0, for 0 both get 0, and any other code such as 2 gives -1.
				result = (status == 0 || status == 32) ? 0 : (status == 16 ? 1 : -1);
				break;
			}
			if (pairing.getPlayer2().equals(friend)) {
				// Mirror of the player-1 rule, with 32 as this player's ready code.
				result = (status == 0 || status == 16) ? 0 : (status == 32 ? 1 : -1);
				break;
			}
		}
		return result;
	}
	
	public View createItemView(int position) {
		LinearLayout v = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.listitem_pairing, v);
		PairingHolder holder = new PairingHolder(this);
		holder.avatarA = (ImageView) v.findViewById(R.id.avatarA);
		// Both avatars share one click listener; getView tags them with user ids.
		holder.avatarA.setOnClickListener(FriendActivity.clickListener);
		holder.avatarB = (ImageView) v.findViewById(R.id.avatarB);
		holder.avatarB.setOnClickListener(FriendActivity.clickListener);
		holder.nameA = (TextView) v.findViewById(R.id.nameA);
		holder.nameB = (TextView) v.findViewById(R.id.nameB);
		holder.resultA = (TextView) v.findViewById(R.id.resultA);
		holder.resultB = (TextView) v.findViewById(R.id.resultB);
		v.setTag(holder);
		return v;
	}

	public void setPairings(List pairings) {
		this.pairings = pairings;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pairings.size();
	}

	@Override
	public Object getItem(int position) {
		return pairings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		if (currentView == null) {
			currentView = createItemView(position);
		}
		PairingHolder holder = (PairingHolder) currentView.getTag();
		Pairing pairing = (Pairing) pairings.get(position);
		// Tags are rewritten on every bind because recycled rows still carry the previous
		// pairing's ids.
		holder.avatarA.setTag(pairing.getPlayer1().getUserId());
		holder.avatarB.setTag(pairing.getPlayer2().getUserId());
		ChessAppUtils.displayPrimaryImage(pairing.getPlayer1().getPortrait(), holder.avatarA);
		ChessAppUtils.displayPrimaryImage(pairing.getPlayer2().getPortrait(), holder.avatarB);
		holder.nameA.setText(pairing.getPlayer1().getName());
		holder.nameB.setText(pairing.getPlayer2().getName());
		// Codes: 16 and 32 mark side A or B ready, 2 A wins, 3 B wins, 4 draw, 5 both lose, 1 in
		// game; anything else clears both labels.
		switch (pairing.getResult()) {
		case 16:
			holder.resultA.setText("准备");
			// In the ready cases only the labels are reset; the other side keeps whatever text
			// color it had.
			holder.resultB.setText("");
			holder.resultA.setTextColor(activity.getResources().getColor(R.color.green));
			break;
		case 2:
			holder.resultA.setText("胜");
			holder.resultB.setText("负");
			holder.resultA.setTextColor(activity.getResources().getColor(R.color.orange));
			holder.resultB.setTextColor(activity.getResources().getColor(R.color.red));
			break;
		case 3:
			holder.resultA.setText("负");
			holder.resultB.setText("胜");
			holder.resultA.setTextColor(activity.getResources().getColor(R.color.red));
			holder.resultB.setTextColor(activity.getResources().getColor(R.color.orange));
			break;
		case 4:
			holder.resultA.setText("平");
			holder.resultB.setText("平");
			holder.resultA.setTextColor(activity.getResources().getColor(R.color.yellow));
			holder.resultB.setTextColor(activity.getResources().getColor(R.color.yellow));
			break;
		case 5:
			holder.resultA.setText("负");
			holder.resultB.setText("负");
			holder.resultA.setTextColor(activity.getResources().getColor(R.color.red));
			holder.resultB.setTextColor(activity.getResources().getColor(R.color.red));
			break;
		case 1:
			holder.resultA.setText("对局中");
			holder.resultB.setText("对局中");
			holder.resultA.setTextColor(activity.getResources().getColor(R.color.green));
			holder.resultB.setTextColor(activity.getResources().getColor(R.color.green));
			break;
		case 32:
			holder.resultB.setText("准备");
			holder.resultA.setText("");
			holder.resultB.setTextColor(activity.getResources().getColor(R.color.green));
			break;
		default:
			holder.resultA.setText("");
			holder.resultB.setText("");
			break;
		}
		return currentView;
	}

}
