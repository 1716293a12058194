/*
 * Builds a club event before it is sent: its name, time control, interval between rounds, players
 * and rounds with pairings. Settings dialogs and player pickers report back through
 * onActivityResult, keyed by request code. The header and footer are inflated into their own
 * layouts and attached to the round ListView. The menu button opens MenuActivity with request code
 * 284, whose choice either submits the event or fills the rounds with single or double round-robin
 * pairings. A clubEventCreateAction broadcast delivers the outcome to handleIntent, which closes
 * the screen on success.
 */
package com.zebra.ichess.social.club.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogChessIntervalActivity;
import com.zebra.ichess.util.dailog.DailogChessTimeActivity;
import com.zebra.ichess.util.dailog.MenuActivity;

import java.util.ArrayList;
import java.util.List;

public class CreateEventActivity extends BaseActivity {

	public static void start(final Context context) {
		final Intent intent = new Intent(context, CreateEventActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Turns arrays of 1-based player numbers, taken two at a time, into Round objects. Example:
	 * {1,4,2,3} pairs grid players 0 with 3 and 1 with 2; an odd last entry is dropped by the
	 * length/2 loop. Rounds start now and are spaced matchMinutes plus intervalMinutes apart, so
	 * the 30+30 defaults put each round 3,600,000 ms after the previous one.
	 */
	private void buildRounds(final int[][] rounds) {
		final List<Friend> players = this.playerAdapter.getItems();
		final List<Round> roundList = new ArrayList<Round>();
		long beginTime = System.currentTimeMillis();
		final int interval = (this.matchMinutes + this.intervalMinutes) * 60 * 1000;
		for (int i = 0; i < rounds.length; ++i) {
			final Round round = new Round();
			round.setTime(beginTime);
			beginTime += interval;
			roundList.add(round);
			for (int j = 0; j < rounds[i].length / 2; ++j) {
				final int player1 = rounds[i][j * 2] - 1;
				final int player2 = rounds[i][j * 2 + 1] - 1;
				// A pair naming a player number beyond the grid is skipped, leaving that round
				// with fewer pairings.
				if (player1 < players.size() && player2 < players.size()) {
					final Pairing pairing = new Pairing();
					pairing.setPlayer1(players.get(player1));
					pairing.setPlayer2(players.get(player2));
					round.addPairing(pairing);
				}
			}
		}
		this.roundAdapter.setRounds(roundList);
	}

	/**
	 * Copies the current form into a new ClubEvent and sends it, with startTime, only when
	 * validate() accepts it.
	 */
	private void submitEvent() {
		final ClubEvent event = new ClubEvent();
		event.setBaseTime(this.matchMinutes);
		event.setIncrement(this.addMinutes);
		event.setGameType(8197);
		event.setEventName(this.nameInput.getText().toString());
		event.setTimeout(this.intervalMinutes);
		event.setPlayers(this.playerAdapter.getItems());
		event.setRounds(this.roundAdapter.getRounds());
		if (event.validate()) {
			CommandSender.sendClubEvent(this.startTime, event);
		}
	}

	/**
	 * Example: 30 and 0 give "30 分钟"; 10 and 5 give "10 | 5".
	 */
	private String formatTime() {
		return this.matchMinutes + (this.addMinutes == 0 ? " 分钟" : " | " + this.addMinutes);
	}

	@Override
	protected void handleIntent(final Intent intent) {
		final boolean result = intent.getBooleanExtra("result", false);
		ChessAppUtils.showLongToastText(result ? "创建成功" : "创建失败");
		if (result) {
			this.finish();
		}
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.club_event_create);

		this.publishButton = this.findViewById(R.id.button_menu);
		this.backButton = this.findViewById(R.id.button_back);
		this.titleView = (TextView) this.findViewById(R.id.text_title);

		this.headerLayout = new LinearLayout(this);
		this.getLayoutInflater().inflate(R.layout.club_event_head, this.headerLayout);

		this.nameInput = (EditText) this.headerLayout.findViewById(R.id.event_title_edit);
		this.timeLabel = (TextView) this.headerLayout.findViewById(R.id.playing_time);
		this.intervalLabel = (TextView) this.headerLayout.findViewById(R.id.interval_time);

		this.playerGrid = (GridView) this.headerLayout.findViewById(R.id.setup_member_grid);

		this.footerLayout = new FrameLayout(this);
		this.getLayoutInflater().inflate(R.layout.club_event_tail, this.footerLayout);

		this.addRoundButton = this.footerLayout.findViewById(R.id.add_round_button);

		this.roundList = (ListView) this.findViewById(R.id.setup_round_list);

	}

	@Override
	protected void initListeners() {

		this.titleView.setText("创建赛事");
		this.publishButton.setVisibility(View.VISIBLE);
		this.timeLabel.setText(this.formatTime());
		this.intervalLabel.setText(this.intervalMinutes + " 分钟");

		this.playerAdapter = new FriendGridAdapter(this, 6);
		this.playerAdapter.setShowAddButton(true);
		this.playerGrid.setAdapter(this.playerAdapter);

		// Header and footer are added before setAdapter, which ListView requires on older Android
		// releases.
		this.roundList.addHeaderView(this.headerLayout);
		this.roundList.addFooterView(this.footerLayout);
		this.roundAdapter = new RoundListAdapter2(this);
		this.roundList.setAdapter(this.roundAdapter);

	}

	@Override
	protected void loadData() {
		this.publishButton.setOnClickListener(this);
		this.timeLabel.setOnClickListener(this);
		this.intervalLabel.setOnClickListener(this);
		this.addRoundButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.playerGrid.setOnItemClickListener(new PlayerItemClickListener(this));
		this.playerGrid.setOnItemLongClickListener(new PlayerRemoveListener(this));
		this.roundList.setOnItemLongClickListener(new RoundItemLongClickListener(this));
		this.roundAdapter.setOnItemClickListener(new MatchItemClickListener(this));
		this.roundAdapter.setOnItemLongClickListener(new MatchItemLongClickListener(this));
		this.registerAction(BroadcastHelper.clubEventCreateAction);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only results other than RESULT_CANCELED are applied; each case reads the extras its
		// dialog set and refreshes the matching label or adapter.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case R.id.request_time:
				// Defaults when an extra is missing: 1 minute base time, 0 increment.
				this.matchMinutes = data.getIntExtra("time", 1);
				this.addMinutes = data.getIntExtra("add", 0);
				this.timeLabel.setText(this.formatTime());
				break;
			case R.id.request_interval:
				this.intervalMinutes = data.getIntExtra("interval", 30);
				this.intervalLabel.setText(this.intervalMinutes + " 分钟");
				break;
			case R.id.player_list:
				// A new player list sets pairings per round to half the player count, rounded
				// down: 7 players give 3.
				final List<Friend> players = ChessAppUtils.toFriendList(data.getIntArrayExtra("players"));
				this.playerAdapter.setItems(players);
				this.roundAdapter.setPairingsPerRound(players.size() / 2);
				break;
			case R.id.manual_create:
				final int round = data.getIntExtra("round", 0);
				final int match = data.getIntExtra("match", 0);
				final int player1 = data.getIntExtra("white", 0);
				final int player2 = data.getIntExtra("black", 0);
				// Puts the two user ids chosen in DailogMatchSelectActivity into the given round
				// and match slot.
				this.roundAdapter.setPairing(round, match, new Pairing(player1, player2));
				break;
			case 284:
				switch (data.getIntExtra("id", 0)) {
				case R.id.option0:// 发布比赛
					this.submitEvent();
					break;
				case R.id.option1:
					// Passes the grid count minus one to the round-robin builder; buildRounds maps
					// the 1-based numbers it returns back to grid players.
					this.buildRounds(ChessAppUtils.buildRoundRobinPairs(this.playerAdapter.getCount() - 1));
					break;
				case R.id.option2:
					this.buildRounds(ChessAppUtils.buildDoubleRoundRobin(this.playerAdapter.getCount() - 1));
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.interval_time:
			DailogChessIntervalActivity.start(this, this.intervalMinutes);
			break;
		case R.id.playing_time:
			DailogChessTimeActivity.start(this, this.matchMinutes, this.addMinutes);
			break;
		case R.id.button_menu:
			MenuActivity.start(this, 284, null,
					"发布比赛","生成单循环比赛","生成双循环比赛",null);
			break;
		case R.id.button_back:
			this.onBackPressed();
			break;
		case R.id.add_round_button:
			// A manual round gets the same spacing in milliseconds as buildRounds uses: match plus
			// interval minutes.
			this.roundAdapter.addRound((this.matchMinutes + this.intervalMinutes) * 60 * 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * 对战时间
	 */
	private int matchMinutes = 30;
	/**
	 * 追加时间
	 */
	private int addMinutes = 0;
	/**
	 * 对战间隔
	 */
	private int intervalMinutes = 30;
	/**
	 * 创建页面时的时间戳 (秒)
	 */
	private int startTime = (int) (System.currentTimeMillis() / 1000);

	FriendGridAdapter playerAdapter;
	RoundListAdapter2 roundAdapter;

	private View publishButton;
	private View backButton;
	private TextView titleView;
	private LinearLayout headerLayout;
	private FrameLayout footerLayout;
	private ListView roundList;

	private View addRoundButton;
	private TextView timeLabel;
	private TextView intervalLabel;
	private EditText nameInput;
	private GridView playerGrid;
}
