/*
 * Lists stored games that match a filter, with the user's favorite game ids kept in games and
 * saved under a per-user starList key. Every change to the filter or the favorites goes through
 * notifyDataSetChanged, which updates the app's star count, reruns GameListManager's search with
 * the filter and favorites, toggles the empty view and then redraws. getView binds each GameEntity
 * into a recycled row. FavoriteClickListener, wired to each row's star and header, reads the
 * star's game id tag.
 */
package com.zebra.ichess.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.TimeFormatter;
import com.zebra.ichess.widget.board.SmallBoardView;

import java.util.List;

 public class GameListAdapter extends BaseAdapter {
    /**
     * Shared application instance, also read by FavoriteClickListener for the star count and its
     * limit.
     */
    protected static MyApplication app = MyApplication.getInstance();

	View.OnClickListener clickListener = new FavoriteClickListener(this);
	private GameListManager entityProvider;
	private List entries;
	Context context;
	private String filter;
	private View emptyView;
	List games;

	
	public GameListAdapter(Context context, View emptyView) {
		entityProvider = GameListManager.getInstance();
		filter = "";
		
		this.context = context;
		// The first search runs with an empty filter. setFavorites below assigns games and then,
		// through notifyDataSetChanged, searches again with it.
		entries = entityProvider.search(filter, games);
		this.emptyView = emptyView;
		emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
		setFavorites(app.getLongList(ChessAppUtils.appendUserId("starList")));
	}

	public View createView() {
		LinearLayout view = new LinearLayout(context);
		
        LayoutInflater.from(context).inflate(R.layout.game_entry_item, view);

		GameViewHolder holder = new GameViewHolder(this);
		holder.boardView = (SmallBoardView) view.findViewById(R.id.game_item_board);
		holder.titleText = (TextView) view.findViewById(R.id.game_item_title);
		holder.ratingText = (TextView) view.findViewById(R.id.game_item_rating);
		holder.resultText = (TextView) view.findViewById(R.id.game_item_result);
		holder.resultText.setOnClickListener(FriendActivity.clickListener);
		holder.dateText = (TextView) view.findViewById(R.id.game_item_date);
		holder.timeText = (TextView) view.findViewById(R.id.game_item_time);
		holder.starView = (ImageView) view.findViewById(R.id.game_item_star);
		holder.starView.setOnClickListener(clickListener);
		// The header uses the same listener, which tells the header and the star apart by view id.
		view.findViewById(R.id.glow_header).setOnClickListener(clickListener);
		holder.moveIcons = new ImageView[8];
		holder.moveIcons[0] = (ImageView) view.findViewById(R.id.game_item_icon_0);
		holder.moveIcons[1] = (ImageView) view.findViewById(R.id.game_item_icon_1);
		holder.moveIcons[2] = (ImageView) view.findViewById(R.id.game_item_icon_2);
		holder.moveIcons[3] = (ImageView) view.findViewById(R.id.game_item_icon_3);
		holder.moveIcons[4] = (ImageView) view.findViewById(R.id.game_item_icon_4);
		holder.moveIcons[5] = (ImageView) view.findViewById(R.id.game_item_icon_5);
		holder.moveIcons[6] = (ImageView) view.findViewById(R.id.game_item_icon_6);
		holder.moveIcons[7] = (ImageView) view.findViewById(R.id.game_item_icon_7);
		view.setTag(holder);
		
		return view;
	}
	

	public void addFavorite(long gameId) {
		// The contains check keeps ids unique before the list is saved and the rows are refreshed.
		if (!games.contains(gameId)) {
			games.add(gameId);
			app.putLongList(ChessAppUtils.appendUserId("starList"), games);
			notifyDataSetChanged();
		}
		
	}

	/**
	 * Hides the game, saves it and drops it from favorites. notifyDataSetChanged runs even when
	 * the game was not a favorite.
	 */
	public void markEntry(GameEntity e) {
		e.setHidden(true);
		ChessDatabase.getInstance().saveGame(e);
		removeFavorite(e.getId());
		notifyDataSetChanged();
	}
	
	public void setFilter(String value) {
		filter = value;
		notifyDataSetChanged();
	}

	/**
	 * The given list becomes games itself and is saved at once, so later add and remove calls
	 * change that same list.
	 */
	public void setFavorites(List list) {
		games = list;
		app.putLongList(ChessAppUtils.appendUserId("starList"), games);
		notifyDataSetChanged();
	}

	public void removeFavorite(long gameId) {
		if (games.contains(gameId)) {
			// Long.valueOf makes this call List.remove(Object), which removes the id, rather than
			// remove(int), which would remove by index.
			games.remove(Long.valueOf(gameId));
			app.putLongList(ChessAppUtils.appendUserId("starList"), games);
			notifyDataSetChanged();
		}
	}

//	API METHODS
	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = createView();
		}
		GameViewHolder holder = (GameViewHolder) view.getTag();

		GameEntity entry = (GameEntity) entries.get(position);
		// self is true when the user played white, so the opponent shown is black; otherwise the
		// opponent shown is white.
		final boolean self = entry.isSelfWhite();
		
		holder.boardView.setTypeface(AppSettings2.getSkinTypeface());
		holder.boardView.setBoardType(AppSettings2.getBoardIndex());
		holder.boardView.setPosition(Position.fromBytes(entry.getHash()), self);
		holder.titleText.setText(entry.getTournamentName());
		// Shows the time control as [base+increment], for example [10+5].
		holder.ratingText.setText("[" + entry.getBaseMinutes() + "+" + entry.getIncrementSeconds() + "]");
		holder.dateText.setText(TimeFormatter.formatRelativeDate(entry.getDate()));
		holder.resultText.setText(" " + (self ? entry.getBlackPlayer() : entry.getWhitePlayer()));
		// The opponent's id becomes the tag of the view whose click goes to
		// FriendActivity.clickListener.
		holder.resultText.setTag(self ? entry.getBlackId() : entry.getWhiteId());
		// 1 means won, -1 means lost and any other value means drawn; the result chooses both the
		// text and the background.
		int result = entry.getResultFor(self);
		holder.timeText.setText(
				result == 1 ? R.string.game_item_won : (
				result == -1 ? R.string.game_item_lost : R.string.game_item_drawn));
		holder.timeText.setBackgroundResource(
				result == 1 ? R.drawable.blue : (
				result == -1 ? R.drawable.red : R.drawable.grey));
		// FavoriteClickListener reads this tag back as a Long game id.
		holder.starView.setTag(entry.getId());
		holder.starView.setImageResource(games.contains(entry.getId()) ? R.drawable.buddy_favorite_black : R.drawable.buddy_contact_black);
		
		// Each bit of the flags shows one of the eight icons
		int icons = entry.getFlags();
		for (int i = 0; i < 8; ++i) {
			// Shift binds tighter than &, so flags of 5 (binary 101) show icons 0 and 2 and hide
			// the rest. Bits above 7 are ignored.
			holder.moveIcons[i].setVisibility((icons >> i & 1) == 0 ? View.GONE : View.VISIBLE);
		}

		holder.entity = entry;
		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The star count, search results and empty view are refreshed before the base class
		// notifies observers, so redraws see the new entries.
		MyApplication.getInstance().setStarCount(games.size());
		entries = entityProvider.search(filter, games);
		emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
		super.notifyDataSetChanged();
	}

}
