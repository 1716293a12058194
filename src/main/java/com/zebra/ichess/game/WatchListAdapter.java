/*
 * Renders the watchable games list from the activity's watchList. Each row shows the tournament
 * name with its time control, how long ago the game started, and each side's avatar, name, badge
 * and rating. Player data comes from the activity's friend manager by player id, and row views are
 * reused through a WatchListViewHolder tag.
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
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.ChessAppUtils;

class WatchListAdapter extends BaseAdapter {
	final WatchListActivity activity;

	WatchListAdapter(WatchListActivity _activity) {
		activity = _activity;
	}

	public View createItemView(int position) {
		LinearLayout layout = new LinearLayout(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.list_item_watch, layout);

		WatchListViewHolder holder = new WatchListViewHolder(activity);
		holder.title = (TextView) layout.findViewById(R.id.title);
		holder.time = (TextView) layout.findViewById(R.id.time);
		holder.whiteAvatar = (ImageView) layout.findViewById(R.id.white_portrait);
		holder.whiteName = (TextView) layout.findViewById(R.id.white_name);
		holder.whiteBadge = (TextView) layout.findViewById(R.id.white_badge);
		holder.whiteRank = (TextView) layout.findViewById(R.id.white_rank);
		holder.blackAvatar = (ImageView) layout.findViewById(R.id.black_portrait);
		holder.blackBadge = (TextView) layout.findViewById(R.id.black_badge);
		holder.blackName = (TextView) layout.findViewById(R.id.black_name);
		holder.blackRank = (TextView) layout.findViewById(R.id.black_rank);
		layout.setTag(holder);

		return layout;
	}

	@Override
	public int getCount() {
		return activity.watchList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.watchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = createItemView(position);
		}

		WatchListViewHolder holder = (WatchListViewHolder) itemView.getTag();
		WatchEntry entry = (WatchEntry) this.getItem(position);

		// For example, baseTime 10 and increment 5 give the tournament name followed by " [10+5]
		// ".
		holder.title.setText(new StringBuilder(String.valueOf(
				GameEntity.tournamentNameOf(entry.gameType))).append(" [").append(entry.baseTime)
				.append("+").append(entry.increment).append("] ").toString());
		// startTime is in seconds. Elapsed time is clamped at 0, so a start time ahead of the
		// device clock shows 0 seconds.
		int elapsed = (int) ((System.currentTimeMillis() - entry.startTime * 1000L) / 1000L);
		elapsed = Math.max(0, elapsed);
		int minute = elapsed / 60;
		// Whole minutes take priority: 125 s shows 2分前, while 45 s shows 45秒前.
		holder.time.setText(minute != 0 ? new StringBuilder().append(minute)
				.append("分前").toString() : new StringBuilder()
				.append(elapsed % 60).append("秒前").toString());

		// Each side's Friend is looked up by the entry's player id; the same steps repeat for
		// black below.
		Friend whitePlayer = WatchListActivity.friendManager.getFriend(entry.whiteId);
		ChessAppUtils.displayPrimaryImage(whitePlayer.getPortrait(), holder.whiteAvatar);
		holder.whiteName.setText(whitePlayer.getNickname());
		// Only bit 0 of the player's level controls the badge. When that bit is clear, GONE
		// removes the badge's space.
		holder.whiteBadge
				.setVisibility((whitePlayer.getLevel() & 0x1) != 0 ? View.VISIBLE : View.GONE);
		// A negative rating shows the unrated label instead of a number.
		holder.whiteRank.setText(new StringBuilder("[ ").append(
				entry.whiteRating < 0 ? "待定级" : entry.whiteRating).append(" ]").toString());

		Friend blackPlayer = WatchListActivity.friendManager.getFriend(entry.blackId);
		ChessAppUtils.displayPrimaryImage(blackPlayer.getPortrait(), holder.blackAvatar);
		holder.blackName.setText(blackPlayer.getNickname());
		holder.blackBadge
				.setVisibility((blackPlayer.getLevel() & 0x1) != 0 ? View.VISIBLE : View.GONE);
		holder.blackRank.setText(new StringBuilder("[ ").append(
				entry.blackRating < 0 ? "待定级" : entry.blackRating).append(" ]").toString());

		return itemView;
	}
}
