/*
 * Shows the league leaderboard and keeps it in step with server replies. initListeners creates the
 * RankAdapter, which first fills itself from stored preferences; initData sends the config and
 * detail requests; loadData registers for the two rank broadcasts. handleIntent passes the full
 * ranking or the user's own rank window to the adapter, which rebuilds its rows. Row taps open a
 * player's profile, and the adapter's friend listeners are removed when the activity is destroyed.
 */
package com.zebra.ichess.tool;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogInfoActivity;

public class RankActivity extends BaseActivity {

	private View backButton;
	private ImageView rulesButton;
	private TextView title;
	private ListView listView;
	RankAdapter adapter;

	public static void start(Context context) {
		context.startActivity(new Intent(context, RankActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.rank_activity);
		title = (TextView) findViewById(R.id.base_title);
		backButton = findViewById(R.id.base_back_button);
		listView = (ListView) findViewById(R.id.base_list_layout);
		rulesButton = (ImageView) findViewById(R.id.title_right_image);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// The full-list broadcast replaces the main ranking only; the user's own rank window is
		// left as it was.
		if (intent.getAction().equals(BroadcastHelper.searchRankAction)) {

			// ids and scores are parallel arrays, read by index together in the adapter.
			int[] ids = intent.getIntArrayExtra("ids");
			int[] scores = intent.getIntArrayExtra("scores");
			adapter.updateRankList(ids, scores);
		} else if (intent.getAction().equals(BroadcastHelper.searchMyRankAction)) {

			// A missing rank extra falls back to 0, which the adapter treats as near the top and
			// merges into the main list.
			int rank = intent.getIntExtra("rank", 0);
			int[] ids = intent.getIntArrayExtra("ids");
			int[] scores = intent.getIntArrayExtra("scores");

			adapter.updateRank(rank, ids, scores);
		}
	}

	@Override
	protected void initListeners() {
		title.setText("排行榜");
		// Created here, so handleIntent is only safe once this has run and the broadcasts are
		// registered in loadData.
		adapter = new RankAdapter(this);
		listView.setAdapter(adapter);
		rulesButton.setImageResource(R.drawable.more_detail);
		rulesButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// Both requests pass the last stored rank tags, the second one stored per user, defaulting
		// to 0.
		CommandSender.requestConfig(app.getIntPref("rankTag", 0));
		CommandSender.sendDetailRequest(0, app.getIntPref(ChessAppUtils.appendUserId("rankTag"), 0));
	}

	@Override
	protected void loadData() {
		rulesButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new RankItemClickListener(this));
		registerAction(BroadcastHelper.searchRankAction);
		registerAction(BroadcastHelper.searchMyRankAction);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back_button:
			onBackPressed();
			break;
		case R.id.h_rank_view:
			// Tapping a rank view opens the user's own profile, not the tapped row's player.
			FriendActivity.start(this, FriendManager.getInstance().getSelfInfo().getUserId());
			break;
		case R.id.title_right_image:
			DailogInfoActivity.start(this, "说明", "国象联盟积分赛排行榜，于每日凌晨3点刷新，7日内未进行积分赛的用户不参与上榜排名。");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the adapter from the friend manager so it no longer receives data-change callbacks
		// for this screen.
		adapter.unregister();
	}

}
