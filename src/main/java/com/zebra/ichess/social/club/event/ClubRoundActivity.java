/*
 * Shows one round of a club event: its pairings, its entry time window, and one action button
 * whose meaning depends on the clock. Before the round starts, a player ranked above 1 can open
 * the round editor. Within timeout minutes after the start, the button shows 准备 or 取消准备 according
 * to the player's result in PairingAdapter. ClubEventManager calls onDataChanged while this
 * activity is registered from onStart until onDestroy, and ClubRoundHandler gets message 0 on each
 * resume.
 */
package com.zebra.ichess.social.club.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;

public class ClubRoundActivity extends BaseActivity implements DataChangeListener {

	private static final ClubEventManager roundStore = ClubEventManager.getInstance();

	/**
	 * The "id" and "index" extras are read back in initListeners; a missing extra becomes 0, which
	 * opens the first round of event 0.
	 */
	public static void start(final Context context, final int eventId, final int roundIndex) {
		final Intent intent = new Intent(context, ClubRoundActivity.class);
		intent.putExtra("id", eventId);
		intent.putExtra("index", roundIndex);
		context.startActivity(intent);

	}

	/**
	 * diffTime is the current time minus the round start, and unitTime is the event timeout
	 * converted to milliseconds. Example: timeout 30 gives 1,800,000 ms. Ten minutes before the
	 * start diffTime is -600,000, so only a player ranked above 1 sees the edit text. Ten minutes
	 * after the start, the ready button shows if findResultFor returns 0 or more.
	 */
	private void refreshActionButton() {
		final Round round = (Round) this.event.getRounds().get(this.roundIndex);
		final long diffTime = System.currentTimeMillis() - round.getTime();
		final long unitTime = this.event.getTimeout() * 60 * 1000;
		// Before the start, a player ranked 1 or lower fails both tests and falls through to the
		// last branch, so the button is hidden.
		if (diffTime < 0 && this.currentPlayer.getRanking() > 1) {
			this.actionButton.setVisibility(View.VISIBLE);
			this.actionButton.setText("编辑轮次");
		} else if (diffTime >= 0 && diffTime <= unitTime) {
			final int result = this.roundAdapter.findResultFor(this.currentPlayer);
			// A negative result hides the button; 0 shows the ready text and any other value the
			// cancel text.
			if (result < 0) {
				this.actionButton.setVisibility(View.GONE);
			} else {
				this.actionButton.setVisibility(View.VISIBLE);
				this.actionButton.setText(result == 0 ? "准备" : "取消准备");
			}
		} else {
			this.actionButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.horse_activity);

		this.titleText = (TextView) this.findViewById(R.id.text_title);
		this.timeText = (TextView) this.findViewById(R.id.playing_time);
		this.backButton = this.findViewById(R.id.button_back);
		this.actionButton = (Button) this.findViewById(R.id.apply_button);
		this.roundList = (ListView) this.findViewById(R.id.member_list);

	}

	@Override
	protected void initListeners() {

		// The title shows the zero-based index plus one, so index 0 reads 第1轮; getEvent is called
		// with false as its second argument.
		this.roundIndex = this.getIntent().getIntExtra("index", 0);
		this.event = roundStore.getEvent(this.getIntent().getIntExtra("id", 0), false);
		this.titleText.setText(this.event.getEventName() + " 第" + (this.roundIndex + 1) + "轮");
		this.roundAdapter = new PairingAdapter(this, ((Round) this.event.getRounds().get(this.roundIndex)).getPairings());
		this.roundList.setAdapter(this.roundAdapter);
	}

	@Override
	protected void loadData() {
		// This activity handles both button clicks in onClick; list item taps go to
		// ClubRoundItemClickListener.
		this.actionButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.roundList.setOnItemClickListener(new ClubRoundItemClickListener(this));
	}

	@Override
	public void onDataChanged() {
		final Round round = (Round) this.event.getRounds().get(this.roundIndex);
		final long beginTime = round.getTime();
		final long endTime = round.getTime() + this.event.getTimeout() * 60 * 1000;
		this.timeText.setText("入场时间： " + DateFormat.format("HH:mm", beginTime) + " ~ " + DateFormat.format("HH:mm", endTime));
		this.roundAdapter.setPairings(((Round) this.event.getRounds().get(this.roundIndex)).getPairings());
		this.refreshActionButton();
	}

	@Override
	public void onClick(final View v) {

		if (v.getId() == R.id.button_back) {
			onBackPressed();
		} else {
			// Repeats refreshActionButton's start test: before the start a player ranked above 1
			// opens EditRoundActivity; otherwise result 0 sends a club request and result 1 a club
			// update.
			final long diffTime = System.currentTimeMillis() - ((Round) this.event.getRounds().get(this.roundIndex)).getTime();
			if (diffTime < 0 && this.currentPlayer.getRanking() > 1) {
				EditRoundActivity.start(this, this.event.getEventId(), this.roundIndex);
			} else {
				final int result = this.roundAdapter.findResultFor(this.currentPlayer);
				if (result == 0) {
					CommandSender.sendClubRequest(this.event.getEventId(), this.roundIndex);
				} else if (result == 1) {
					CommandSender.sendClubUpdate(this.event.getEventId(), this.roundIndex);
				} else {
					// Any other result hides the button while INVISIBLE keeps its layout space.
					this.actionButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters, pairing with the setListener call in onStart.
		roundStore.setListener((DataChangeListener) null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Drops pending message 0 while paused; onResume posts it again.
		this.handler.removeMessages(0);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Message 0 is posted to ClubRoundHandler each time the activity resumes.
		this.handler.sendEmptyMessage(0);
	}

	@Override
	protected void onStart() {
		roundStore.setListener(this);
		super.onStart();
	}

	/**
	 * The player's own info, used for the ranking test and to look up their result in the
	 * pairings.
	 */
	private Friend currentPlayer = FriendManager.getInstance().getSelfInfo();
	ClubEvent event;
	int roundIndex;

	@SuppressLint("HandlerLeak")
	Handler handler = new ClubRoundHandler(this);

	private PairingAdapter roundAdapter;
	private TextView titleText;
	private TextView timeText;
	private View backButton;
	private Button actionButton;
	private ListView roundList;
}
