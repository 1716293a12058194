/*
 * Shows the current user's games under a profile header (nickname, rating, gold, avatar, verified
 * badge, streak and task icons, search box) and keeps it up to date from broadcasts and
 * FriendManager callbacks. createView inflates the layouts and assigns the views, so it must run
 * before initViews and initListeners, which use them. Each action registered in initListeners
 * arrives in handleIntent, which updates the header and the GameListAdapter, while onDataChanged
 * refreshes the profile fields. A message 0 on refreshHandler works as a load-more timeout: the
 * load-finished broadcast and onPause remove it, and if it is delivered while still loading,
 * GameListFragmentHandler ends the spinner with a failure toast.
 */
package com.zebra.ichess.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.gold.GoldManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.widget.refresh.RefreshMode;
import com.zebra.ichess.widget.refresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GameListFragment extends BaseFragment implements DataChangeListener {

	private static final MyApplication app = MyApplication.getInstance();
	/**
	 * Indexed by the number of consecutive wins at the head of the game list, with the index
	 * clamped to 0..10: 3 leading wins show entry 3, and any run of 10 or more shows the last
	 * entry.
	 */
	private static final int[] levelIcons = new int[]{R.drawable.level_very_bad, R.drawable.level_very_good,
			R.drawable.level_good, R.drawable.level_very_good2, R.drawable.level_good2, R.drawable.level_great2,
			R.drawable.level_great3, R.drawable.level_amazing, R.drawable.level_perfect, R.drawable.level_demon,
			R.drawable.level_very_bad2};
	/**
	 * Indexed by TaskManager's finished count, clamped to 0..7 in onResume.
	 */
	private static final int[] taskIcons = new int[]{R.drawable.task_perfect, R.drawable.task_dream,
			R.drawable.task_fly, R.drawable.task_wow, R.drawable.task_team_mate, R.drawable.task_great,
			R.drawable.task_hehe, R.drawable.task_no_zuo_no_die};
	private TextView levelText;
	private TextView goldText;
	private TextView nicknameText;
	private ImageView avatarView;
	View searchBox;
	private EditText searchInput;
	private TextView verifiedText;
	private View headerView;
	private ImageView levelIcon;
	private ImageView taskIcon;
	/**
	 * Package-private, like listView, adapter, searchBox and refreshHandler;
	 * GameListFragmentHandler reads this field and refreshHandler.
	 */
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	GameListAdapter adapter;
	/**
	 * Created in the field initializer, so it exists before any lifecycle callback can remove its
	 * messages.
	 */
	Handler refreshHandler = new GameListFragmentHandler(this);

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews() {
		// Reloads the games from the database and requests the first page before the adapter is
		// built.
		GameListManager.getInstance().load();
		// Pulling from the end of the list runs GameListLoadMore, set in initListeners.
		this.refreshLayout.setMode(RefreshMode.PULL_FROM_END);
		this.refreshLayout.setColorSchemeResources(2131165208, 2131165209, 2131165210, 2131165211);
		this.adapter = new GameListAdapter(getActivity(), headerView);
		this.listView.setAdapter(adapter);
		// Leaves a 337 dp band free: at 1920 px screen height and density 3.0 the header gets 1920
		// - 1011 = 909 px.
		headerView.getLayoutParams().height = (int) (app.getDisplayMetrics2().heightPixels - 337
				* app.getDisplayMetrics2().density);
	}

	@Override
	protected void initListeners() {
		this.searchBox.setOnClickListener(this);
		this.avatarView.setOnClickListener(this);
		this.taskIcon.setOnClickListener(this);
		this.refreshLayout.setOnLoadListener(new GameListLoadMore(this));
		this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		this.listView.setOnItemClickListener(new GameItemClickListener(this));
		this.listView.setOnItemLongClickListener(new GameItemLongClickListener(this));
		// The preference defaults to 0 when no UID is stored; onDestroyView removes this listener
		// again.
		int userId = MyApplication.getInstance().getIntPref("UID", 0);
		FriendManager.getInstance().addListener(userId, this);
		registerAction(BroadcastHelper.goldAction);
		registerAction(BroadcastHelper.starAddAction);
		registerAction(BroadcastHelper.starDeleteAction);
		registerAction(BroadcastHelper.starListAction);
		registerAction(BroadcastHelper.gameEntityChangeAction);
		registerAction(BroadcastHelper.gameListLoadAction);
	}

	@Override
	protected void initData() {
		// Requests statistics through CommandSender, passing the int stored under the key
		// ChessAppUtils.appendUserId builds from "starTag", or 0 when absent.
		CommandSender.requestStatistics(app.getIntPref(ChessAppUtils.appendUserId("starTag"), 0));
	}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup parent) {
		this.rootView = inflater.inflate(R.layout.game_list_activity, parent, false);
		this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.main_sl);
		// The header layout is inflated into a plain LinearLayout wrapper, and every header view
		// is then looked up in that wrapper.
		View empty = new LinearLayout(getActivity());
		inflater.inflate(R.layout.game_list_activity_header, (ViewGroup) empty);
		this.levelText = (TextView) empty.findViewById(R.id.main_tv_level);
		this.goldText = (TextView) empty.findViewById(R.id.main_tv_gold);
		this.nicknameText = (TextView) empty.findViewById(R.id.main_tv_nickname);
		this.avatarView = (ImageView) empty.findViewById(R.id.main_iv_avatar);
		this.searchBox = empty.findViewById(R.id.main_ll_search);
		this.headerView = empty.findViewById(R.id.main_rl_header);
		this.levelIcon = (ImageView) empty.findViewById(R.id.main_iv_level);
		this.taskIcon = (ImageView) empty.findViewById(R.id.main_iv_task);
		this.verifiedText = (TextView) empty.findViewById(R.id.main_tv_verified);
		this.searchInput = (EditText) empty.findViewById(R.id.main_tv_search);
		this.listView = (ListView) this.rootView.findViewById(R.id.main_lv);
		// Added as a non-selectable header, so item positions passed to the click listeners count
		// it as position 0.
		this.listView.addHeaderView(empty, null, false);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Actions are matched one after another; one not listed here is ignored. Gold is shown
		// with a leading space, like the other header numbers.
		if (intent.getAction().equals(BroadcastHelper.goldAction))
			this.goldText.setText(" " + GoldManager.getInstance().getGold());
		else if (intent.getAction().equals(BroadcastHelper.starListAction)) {
			// Replaces the adapter's whole favorites set with the ids in the "list" extra.
			long[] list = intent.getLongArrayExtra("list");
			List<Long> result = new ArrayList<Long>();
			for (long item : list)
				result.add(item);
			this.adapter.setFavorites(result);
		} else if (intent.getAction().equals(BroadcastHelper.starAddAction)) {
			// A missing "gid" extra gives id 0.
			this.adapter.addFavorite(intent.getLongExtra("gid", 0));
			ChessAppUtils.showShortToastText("收藏成功");
		} else if (intent.getAction().equals(BroadcastHelper.starDeleteAction)) {
			this.adapter.removeFavorite(intent.getLongExtra("gid", 0));
			ChessAppUtils.showShortToastText("取消收藏");
		} else if (intent.getAction().equals(BroadcastHelper.gameEntityChangeAction)) {
			// Same streak-icon update as onResume; 10 is the last index of levelIcons.
			int leadingWins = GameListManager.getInstance().countLeadingWins();
			this.levelIcon.setImageResource(levelIcons[Math.min(10, Math.max(0, leadingWins))]);
			this.adapter.notifyDataSetChanged();
		} else if (intent.getAction().equals(BroadcastHelper.gameListLoadAction)) {
			// A finished page load cancels the pending timeout before it can report a failure.
			this.refreshHandler.removeMessages(0);
			if (this.refreshLayout.isLoading())
				this.refreshLayout.setLoading(false);
		}
	}

	@Override
	public void onDataChanged() {
		// Fills every profile field of the header from getSelfInfo each time FriendManager reports
		// a change.
		Friend friend = FriendManager.getInstance().getSelfInfo();
		this.nicknameText.setText(friend.getNickname());
		int sessionId = friend.getRating();
		// A negative rating shows the 待定级 text instead of a number.
		this.levelText.setText(sessionId < 0 ? " 待定级" : " " + sessionId);
		this.goldText.setText(" " + GoldManager.getInstance().getGold());
		// The badge follows bit 0 of the level value: 5 (binary 101) shows it, 4 hides it.
		this.verifiedText.setVisibility((friend.getLevel() & 0x1) == 0 ? View.GONE : View.VISIBLE);
		ChessAppUtils.displayPrimaryImage(friend.getPortrait(), this.avatarView);
	}

	@Override
	public void onResume() {
		// Both header icons and the list are refreshed on every resume; a finished-task count
		// above 7 shows the last task icon.
		int leadingWins = GameListManager.getInstance().countLeadingWins();
		this.levelIcon.setImageResource(levelIcons[Math.min(levelIcons.length - 1, Math.max(0, leadingWins))]);
		this.adapter.notifyDataSetChanged();
		int finished = TaskManager.getInstance().countFinished();
		this.taskIcon.setImageResource(taskIcons[Math.min(taskIcons.length - 1, Math.max(0, finished))]);
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Added again, with a refresh of the new views, when the view is made again.
		FriendManager.getInstance().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Drops a pending load timeout so it cannot fire while paused.
		this.refreshHandler.removeMessages(0);
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		// The avatar opens the user's own profile, the search box takes focus, and the task icon
		// opens TaskActivity.
		switch (view.getId()) {
		case R.id.main_iv_avatar:
			FriendActivity.start(getActivity(), FriendManager.getInstance().getSelfInfo().getUserId());
			break;
		case R.id.main_ll_search:
			this.searchBox.requestFocus();
			break;
		case R.id.main_iv_task:
			TaskActivity.start(getActivity());
			break;
		default:
			break;
		}
	}
}
