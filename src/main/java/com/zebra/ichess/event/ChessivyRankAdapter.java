/*
 * Binds the ranking list to rows. Counts and items come straight from the activity's rankEntries.
 * getView inflates a row once and then reuses it through the RankViewHolder kept in its tag.
 * notifyDataSetChanged also toggles the activity's emptyView, and the signed-in user's own name is
 * coloured differently.
 */
package com.zebra.ichess.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.tool.RankEntry;
import com.zebra.ichess.util.ChessAppUtils;

class ChessivyRankAdapter extends BaseAdapter {
	
	final ChessivyRankActivity activity;

	ChessivyRankAdapter(ChessivyRankActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Wraps the inflated row in a LinearLayout and caches its four child views in a holder set as
	 * the tag, so getView can skip findViewById when a row is reused; position is not used.
	 */
	public View createItemView(int position) {
		LinearLayout layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.include_chess_rank, layout);
		
		RankViewHolder viewHolder = new RankViewHolder(activity);
		viewHolder.avatarView = (ImageView) layout.findViewById(R.id.avatarView);
		viewHolder.levelView = (TextView) layout.findViewById(R.id.level);
		viewHolder.nameView = (TextView) layout.findViewById(R.id.name);
		viewHolder.scoreView = (TextView) layout.findViewById(R.id.score);
		
		layout.setTag(viewHolder);
		return layout;
	}
	
	
	@Override
	public int getCount() {
		return activity.rankEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.rankEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = createItemView(position);
		}
		
	
		// Every visual property below is set in both branches because a recycled row still carries
		// the text, colour and background of the entry it showed before.
		RankViewHolder viewHolder = (RankViewHolder) convertView.getTag();
		RankEntry rankEntry = (RankEntry) activity.rankEntries.get(position);
		ChessAppUtils.displayPrimaryImage(rankEntry.player.getPortrait(), viewHolder.avatarView);
		viewHolder.nameView.setText(rankEntry.player.getName());
		// highlight the current user's own entry
		if(activity.friendManager.getSelfInfo().getUserId() == rankEntry.player.getUserId()) {
			viewHolder.nameView.setTextColor(
					activity.application.getResources().getColor(R.color.green_text_color));
		} else {
			viewHolder.nameView.setTextColor(
					activity.application.getResources().getColor(R.color.dark_text_color));
		}
		
		viewHolder.scoreView.setText(rankEntry.score + "");
		// The font shrinks as the rank gains digits: rank 7 gets 24, rank 57 gets 20, rank 457
		// gets 16 and rank 4570 gets 14.
		viewHolder.levelView.setTextSize(rankEntry.rank < 10 ? 24 : (rankEntry.rank < 100 ? 20 : (rankEntry.rank < 1000 ? 16:14)));
		if(rankEntry.rank == 1) {
			viewHolder.levelView.setText("");
			viewHolder.levelView.setBackgroundResource(R.drawable.rank1);
		} else if(rankEntry.rank == 2){
			viewHolder.levelView.setText("");
			viewHolder.levelView.setBackgroundResource(R.drawable.rank2);
		} else if(rankEntry.rank == 3) {
			viewHolder.levelView.setText("");
			viewHolder.levelView.setBackgroundResource(R.drawable.rank3);
		} else {
			viewHolder.levelView.setText(rankEntry.rank + "");
			viewHolder.levelView.setBackgroundResource(R.drawable.bg_circle_sky_blue);
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Shows the empty placeholder only when there are no entries, before the list redraws.
		activity.emptyView.setVisibility(activity.rankEntries.isEmpty() ? View.VISIBLE : View.GONE);
		super.notifyDataSetChanged();
	}
}
