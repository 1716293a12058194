/*
 * Adapts GameCheatActivity's cheaters list to list rows. createView inflates a row and stores a
 * CheatViewHolder as its tag, and getView fills that holder from the RankEntry at the given
 * position, reusing recycled rows. Every call reads the activity's list directly, so counts and
 * items reflect whatever the list currently holds.
 */
package com.zebra.ichess.game;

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

class CheatListAdapter extends BaseAdapter {
	final GameCheatActivity activity;
	
	CheatListAdapter(GameCheatActivity activity) {
		this.activity = activity;
	}

	public View createView(int index) {
		LinearLayout view = new LinearLayout(activity);
		
        // The layout is inflated into a new LinearLayout, which becomes the row view.
        LayoutInflater.from(activity).inflate(R.layout.rank_entry_item, view);

		CheatViewHolder holder = new CheatViewHolder(activity);
		holder.icon = (ImageView) view.findViewById(R.id.rank_entry_icon);
		holder.rankText = (TextView) view.findViewById(R.id.rank_entry_rank);
		holder.nameText = (TextView) view.findViewById(R.id.rank_entry_name);
		holder.scoreText = (TextView) view.findViewById(R.id.rank_entry_score);
		view.setTag(holder);
		
		return view;
	}


//	API METHODS
	@Override
	public int getCount() {
		return activity.cheaters.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.cheaters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = createView(position);
		}
		CheatViewHolder holder = (CheatViewHolder) view.getTag();

		RankEntry entry = (RankEntry) activity.cheaters.get(position);
		
		ChessAppUtils.displayPrimaryImage(entry.player.getPortrait(), holder.icon);
		holder.nameText.setText(entry.player.getName());
		// The current user's own row is shown in blue. The color is set on every bind because rows
		// are recycled.
		boolean self = GameCheatActivity.friendManager.getSelfInfo().getUserId() == entry.player.getUserId();
		holder.nameText.setTextColor(activity.getResources().getColor(
				self ? R.color.blue_500 : R.color.text_primary));
		
		holder.scoreText.setText("" + entry.score);
		// Longer ranks get smaller text: rank 7 gets 24, 42 gets 20, 512 gets 16 and 1500 gets 14.
		holder.rankText.setTextSize(
				entry.rank < 10 ? 24 : (
				entry.rank < 100 ? 20 : (
				entry.rank < 1000 ? 16 : 14)));
		// Ranks 1 to 3 show a medal background with no text. Other ranks show their number on the
		// normal background, which also resets a recycled row that showed a medal.
		if (entry.rank == 1) {
			holder.rankText.setText("");
			holder.rankText.setBackgroundResource(R.drawable.gold);
		} else if (entry.rank == 2) {
			holder.rankText.setText("");
			holder.rankText.setBackgroundResource(R.drawable.silver);
		} else if (entry.rank == 3) {
			holder.rankText.setText("");
			holder.rankText.setBackgroundResource(R.drawable.copper);
		} else {
			holder.rankText.setText("" + entry.rank);
			holder.rankText.setBackgroundResource(R.drawable.rank_normal);
		}
		
		return view;
	}

}
