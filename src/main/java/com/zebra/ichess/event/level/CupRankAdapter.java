/*
 * Binds the promotion ranking to list rows, each showing a player's avatar, nickname, badge and
 * score from the fragment's rankItems. The adapter reads that list directly, so its count and
 * items follow whatever CupRankFragment last parsed. Rows are built once by createItemView and
 * then reused through the ViewHolder stored in their tag.
 */
package com.zebra.ichess.event.level;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.tool.RankEntry;
import com.zebra.ichess.util.ChessAppUtils;

class CupRankAdapter extends BaseAdapter {
	final CupRankFragment fragment;

	CupRankAdapter(CupRankFragment cupRankFragment) {
		this.fragment = cupRankFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows already carry a ViewHolder tag, so only new rows are built.
		if (convertView == null)
			convertView = createItemView(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		RankEntry rankEntry = (RankEntry) fragment.rankItems.get(position);
		ChessAppUtils.displayPrimaryImage(rankEntry.player.getPortrait(), viewHolder.avatarView);
		viewHolder.nameText.setText(rankEntry.player.getNickname());
		int cert = rankEntry.player.getLevel();
		// Only bit 0 of the player's level value decides the badge: level 5 (binary 101) shows it,
		// and level 4 (binary 100) hides it.
		viewHolder.badgeText.setVisibility((cert & 1) != 0 ? View.VISIBLE : View.GONE);
		// The logged-in user's own entry is drawn in pink, and every other entry in blue.
		boolean isSelf = CupRankFragment.friendManager.getSelfInfo().getUserId() == rankEntry.player.getUserId();
		viewHolder.nameText.setTextColor(CupRankFragment.application.getResources().getColor(isSelf ? R.color.pink_light : R.color.blue_main));
		viewHolder.scoreText.setText(rankEntry.score + "");
		return convertView;
	}

	@Override
	public int getCount() {
		return fragment.rankItems.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.rankItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View createItemView(int position) {
		LinearLayout linearLayout = new LinearLayout(fragment.getActivity());
		LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_caomei_item, linearLayout);
		ViewHolder viewHolder = new ViewHolder(fragment);
		viewHolder.avatarView = (ImageView) linearLayout.findViewById(R.id.avatar_view);
		linearLayout.findViewById(R.id.city_img).setVisibility(View.GONE);
		viewHolder.nameText = (TextView) linearLayout.findViewById(R.id.nick_name);
		viewHolder.scoreText = (TextView) linearLayout.findViewById(R.id.score_txt);
		// The score view is hidden but keeps its space, so the score that getView sets is not
		// shown.
		viewHolder.scoreText.setVisibility(View.INVISIBLE);
		viewHolder.badgeText = (TextView) linearLayout.findViewById(R.id.text_authentication);
		linearLayout.setTag(viewHolder);
		return linearLayout;
	}
}
