/*
 * Builds the leaderboard rows from two sources: the top list and a window of entries around the
 * user's own rank, each given as parallel id and score arrays. Both start from values stored in
 * preferences and are replaced by updateRank or updateRankList, and every change runs refresh.
 * refresh rebuilds the entries and registers this adapter as a friend listener for each player.
 * When the window sits near the top, refresh merges it into the top list; otherwise it stays a
 * separate section. Rows are laid out as the top list, a separator, then, if present, the window
 * and a final separator.
 */
package com.zebra.ichess.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RankAdapter extends BaseAdapter implements DataChangeListener {

	private static MyApplication app = MyApplication.getInstance();
	private static FriendManager friendManager = FriendManager.getInstance();

	private Context context;
	/**
	 * Entries of the top list, ranked from 1.
	 */
	private List items;
	/**
	 * Entries around the user's own rank, ranked from the window's starting rank; empty when
	 * merged into items.
	 */
	private List rankedItems;

	private int[] ids;
	private int[] scores;

	/**
	 * The user's own rank as reported, used to work out the rank of the window's first entry.
	 */
	private int myRank;
	private int[] extraIds;
	private int[] extraScores;

	public RankAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList();
		this.rankedItems = new ArrayList();

		// Stored values let the list show the last known ranking before any server reply arrives.
		ids = app.getIntArray("rankIds");
		scores = app.getIntArray("rankScores");
		myRank = app.getIntPref(ChessAppUtils.appendUserId("rank"), 0);
		extraIds = app.getIntArray(ChessAppUtils.appendUserId("rankIds"));
		extraScores = app.getIntArray(ChessAppUtils.appendUserId("rankScores"));

		refresh();
	}

	private void refresh() {
		// Listeners are removed before being added again, so repeated refreshes do not register
		// this adapter twice per player.
		unregister();
		items.clear();
		// Assumes scores holds at least as many values as ids.
		for (int i = 0; i < ids.length; i++) {
			RankEntry entry = new RankEntry();
			entry.player = friendManager.getFriend(ids[i]);
			entry.score = scores[i];
			friendManager.addListener(ids[i], this);
			items.add(entry);
		}

		rankedItems.clear();
		int rank = myRank;
		boolean selfExtra = false;
		int selfUserId = friendManager.getSelfInfo().getUserId();
		// Only the first occurrence of the user's own id is kept; later duplicates are skipped.
		for (int i = 0; i < extraIds.length; i++) {
			if (selfUserId == extraIds[i]) {
				if (selfExtra) {
					continue;
				}
				selfExtra = true;
				// The window's first rank is derived from the user's position in it; for example
				// myRank 50 at index 2 gives a start rank of 48. If the user is absent, the window
				// starts at myRank.
				rank = myRank - i;
			}
			RankEntry entry = new RankEntry();
			entry.player = friendManager.getFriend(extraIds[i]);
			entry.score = extraScores[i];
			friendManager.addListener(extraIds[i], this);
			rankedItems.add(entry);
		}

		// Near the top, the entries around the own rank are merged into the main list
		if (rank < 32) {
			// A window player already in the top list only updates that entry's score; others are
			// appended. The window is then emptied and everything sorted by score, highest first.
			for (Iterator iterator = rankedItems.iterator(); iterator.hasNext();) {
				RankEntry item = (RankEntry) iterator.next();
				boolean found = false;
				for (Iterator iterator2 = items.iterator(); iterator2.hasNext();) {
					RankEntry item2 = (RankEntry) iterator2.next();
					if (item2.player.getUserId() == item.player.getUserId()) {
						item2.score = item.score;
						found = true;
						break;
					}
				}

				if (!found) {
					items.add(item);
				}
			}
			rankedItems.clear();
			Collections.sort(items);
		}

		// Ranks follow competition order: equal scores share a rank and the next distinct score
		// takes its position plus one, e.g. 900, 900, 850 gives 1, 1, 3.
		if (!items.isEmpty()) {
			((RankEntry) items.get(0)).rank = 1;

			for (int i = 1; i < items.size(); i++) {
				if (((RankEntry) items.get(i)).score == ((RankEntry) items.get(i - 1)).score) {
					((RankEntry) items.get(i)).rank = ((RankEntry) items.get(i - 1)).rank;
				} else {
					((RankEntry) items.get(i)).rank = i + 1;
				}
			}

		}

		// Same tie rule offset by the start rank; with rank 48 and scores 700, 690, 690, 680 the
		// ranks are 48, 49, 49, 51.
		if (!rankedItems.isEmpty()) {
			((RankEntry) rankedItems.get(0)).rank = rank;

			for (int i = 1; i < rankedItems.size(); i++) {
				if (((RankEntry) rankedItems.get(i)).score == ((RankEntry) rankedItems.get(i - 1)).score) {
					((RankEntry) rankedItems.get(i)).rank = ((RankEntry) rankedItems.get(i - 1)).rank;
				} else {
					((RankEntry) rankedItems.get(i)).rank = i + rank;
				}
			}
		}
		notifyDataSetChanged();
	}

	public View createView(int position) {
		LinearLayout layout = new LinearLayout(context);
		LayoutInflater.from(context).inflate(R.layout.rank_item, layout);

		RankHolder holder = new RankHolder(this);
		holder.avatarView = (ImageView) layout.findViewById(R.id.h_head_view);
		holder.rankView = (TextView) layout.findViewById(R.id.h_rank_view);
		holder.nameView = (TextView) layout.findViewById(R.id.h_name_view);
		holder.badgeView = (TextView) layout.findViewById(R.id.h_badge_view);
		holder.scoreView = (TextView) layout.findViewById(R.id.h_score_view);
		holder.itemLayout = layout.findViewById(R.id.rank_top_result);
		holder.footerLayout = layout.findViewById(R.id.rank_bottom);

		layout.setTag(holder);
		return layout;
	}

	/**
	 * Removes this adapter from every player it was registered for in one call.
	 */
	public void unregister() {
		friendManager.removeListener(this);
	}

	public void updateRank(int rank, int[] userId, int[] score) {
		this.myRank = rank;
		this.extraIds = userId;
		this.extraScores = score;
		refresh();
	}

	public void updateRankList(int[] userId, int[] score) {
		this.ids = userId;
		this.scores = score;
		refresh();
	}

	/**
	 * A player's details changed, so the rows only need redrawing with the current entries.
	 */
	@Override
	public void onDataChanged() {
		notifyDataSetChanged();
	}

	/**
	 * One separator follows the top list; a non-empty window adds its entries plus a trailing
	 * separator, e.g. 30 and 5 give 37 rows with separators at 30 and 36.
	 */
	@Override
	public int getCount() {
		int count = 1 + items.size();
		if (!rankedItems.isEmpty()) {
			count += 1 + rankedItems.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (position < items.size()) {
			return items.get(position);
		}
		// Separator rows return null, which RankItemClickListener checks before opening a profile.
		if (position == items.size() || position == getCount() - 1) {
			return null;
		}

		// Skips the top list and the separator to index into the window.
		return rankedItems.get(position - items.size() - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createView(position);
		}

		RankHolder holder = (RankHolder) convertView.getTag();

		// Separator and entry share one row layout and only the visible part is switched, so any
		// recycled row can serve as either.
		if (position == items.size() || position == getCount() - 1) {
			holder.footerLayout.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.INVISIBLE);
			return convertView;
		}
		holder.footerLayout.setVisibility(View.INVISIBLE);
		holder.itemLayout.setVisibility(View.VISIBLE);

		RankEntry entry;
		if (position < items.size()) {
			entry = (RankEntry) items.get(position);
		} else {
			entry = (RankEntry) rankedItems.get(position - items.size() - 1);
		}

		ChessAppUtils.displayPrimaryImage(entry.player.getPortrait(), holder.avatarView);
		holder.nameView.setText(entry.player.getNickname());
		// The badge is shown when the lowest bit of the player's level is set.
		holder.badgeView.setVisibility((entry.player.getLevel() & 1) != 0 ? View.VISIBLE : View.GONE);

		// The user's own row is highlighted in the accent colour.
		boolean selfExtra = friendManager.getSelfInfo().getUserId() == entry.player.getUserId();
		holder.nameView.setTextColor(app.getResources().getColor(selfExtra ? R.color.st_color : R.color.white));
		holder.scoreView.setText("" + entry.score);

		// Text shrinks as the rank gains digits: 24 for 1–9, 20 up to 99, 16 up to 999, 14 beyond.
		holder.rankView.setTextSize(entry.rank < 10 ? 24 : (entry.rank < 100 ? 20 : (entry.rank < 1000 ? 16 : 14)));

		// The top three ranks show an image in place of a number, so the text is cleared.
		if (entry.rank == 1) {
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.i_first);
		} else if (entry.rank == 2) {
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.i_second);
		} else if (entry.rank == 3) {
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.i_third);
		} else {
			holder.rankView.setText("" + entry.rank);
			holder.rankView.setBackgroundResource(R.drawable.person_down);
		}

		return convertView;
	}

}
