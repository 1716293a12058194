/*
 * Shows an event's ranking with the user's own rank row above it. The list is rebuilt from a
 * buffer of varints, either the cached one or one that arrives by broadcast in handleIntent. The
 * own row is updated the same way from cached preferences or a broadcast, and broadcasts for other
 * event ids are skipped. Each listed user gets a FriendManager listener, so later profile changes
 * only redraw the rows.
 */
package com.zebra.ichess.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.RankEntry;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 排位赛排名 of an event whose mark has bit 2. The list has three header rows (own rank, divider,
 * empty placeholder) before the entries. The cached ranking and own rank show first; then both are
 * requested again with their cached tags.
 */
public class ChessivyRankActivity extends BaseActivity implements DataChangeListener {

	static FriendManager friendManager = FriendManager.getInstance();

	/**
	 * Raw list of RankEntry, cleared and refilled by each parseRanking call.
	 */
	List rankEntries = new ArrayList();
	View emptyView;

	private int eventId;
	private View backButton;
	private TextView titleView;
	private ListView listView;
	private View myRankPanel;
	private ImageView myAvatarView;
	private TextView myRankText, myNameText, myScoreText, divider;

	/**
	 * Rows are redrawn through notifyDataSetChanged from parseRanking and onDataChanged.
	 */
	private BaseAdapter adapter = new ChessivyRankAdapter(this);

	public static void start(Context context, int eventId) {
		Intent intent = new Intent(context, ChessivyRankActivity.class);
		intent.putExtra("id", eventId);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_base_list);
		titleView = (TextView) findViewById(R.id.activity_title);
		backButton = findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listView);

		LinearLayout rankLayout = new LinearLayout(this);
		getLayoutInflater().inflate(R.layout.include_chess_rank, rankLayout);
		myAvatarView = (ImageView) rankLayout.findViewById(R.id.avatarView);
		myRankText = (TextView) rankLayout.findViewById(R.id.level);
		myNameText = (TextView) rankLayout.findViewById(R.id.name);
		myScoreText = (TextView) rankLayout.findViewById(R.id.score);
		// Older Android versions accept ListView headers only before setAdapter, which
		// initListeners calls.
		listView.addHeaderView(rankLayout);
		// showMyRank hides this inner panel, not the header itself, so the three header rows stay
		// in place.
		myRankPanel = rankLayout.getChildAt(0);

		divider = new TextView(this);
		divider.setWidth(application.getDisplayMetrics2().widthPixels);
		divider.setHeight(1);
		divider.setBackgroundResource(R.color.common_split_line_color);
		listView.addHeaderView(divider);

		LinearLayout emptyLayout = new LinearLayout(this);
		getLayoutInflater().inflate(R.layout.include_empty_list, emptyLayout);
		// isSelectable false keeps the placeholder row from taking clicks.
		listView.addHeaderView(emptyLayout, null, false);
		emptyView = emptyLayout.findViewById(R.id.emptyView);
		((TextView) emptyLayout.findViewById(R.id.empty_title)).setText("排行榜还未发布");
		// Screen height less 120 dp in pixels, e.g. 1920 px at density 3 gives 1920 - 360 = 1560.
		emptyView.getLayoutParams().height = (int) (application.getDisplayMetrics().heightPixels - 120 * application.getDisplayMetrics().density);
	}

	@Override
	protected void initListeners() {
		titleView.setText("排位赛排名");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChessivyRankItemClickListener(this));

		// Needs myAvatarView and myNameText from initViews; rank and score are set later by
		// showMyRank.
		Friend self = friendManager.getSelfInfo();
		ChessAppUtils.displayPrimaryImage(self.getPortrait(), myAvatarView);
		myNameText.setText(self.getNickname());
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		registerAction(BroadcastHelper.eventChessivyRankAction);
		registerAction(BroadcastHelper.eventChessivyMyRankAction);
	}

	@Override
	protected void initData() {
		// The ranking buffer and its tag use one key for all events, while the own rank, score and
		// tag keys add the id, e.g. "chessivyMyRank" + 5 gives "chessivyMyRank5".
		eventId = getIntent().getIntExtra("id", 0);
		parseRanking(application.getBytes("chessivyRankBuffer"));
		showMyRank(application.getIntPref("chessivyMyRank" + eventId, 0),
				application.getIntPref("chessivyMyScore" + eventId, 0));

		// With nothing cached the tag sent is 0.
		CommandSender.requestCollection(application.getIntPref("chessivyRankTag", 0));
		CommandSender.sendPairRequest(eventId, application.getIntPref("chessivyMyRankTag" + eventId, 0));
	}

	/**
	 * Buffer layout: a varint count, then that many (userId, score) varint pairs. Equal scores
	 * share a rank, e.g. 90, 80, 80, 70 get 1, 2, 2, 4.
	 */
	private void parseRanking(byte[] buffer) {
		ByteReader reader = ByteReader.wrap(buffer);
		int count = reader.readVarInt();
		// Registrations are cleared first, so only users in the new buffer keep triggering
		// onDataChanged.
		friendManager.removeListener(this);
		rankEntries.clear();
		for (int i = 0; i < count; i++) {
			RankEntry entry = new RankEntry();
			int userId = reader.readVarInt();
			entry.player = friendManager.getFriend(userId);
			entry.score = reader.readVarInt();
			friendManager.addListener(userId, this);
			rankEntries.add(entry);
		}
		// Ranks are set after sorting because the tie check looks only at the previous entry, so
		// equal scores must sit next to each other.
		Collections.sort(rankEntries);
		for (int i = 0; i < rankEntries.size(); i++) {
			RankEntry entry = (RankEntry) rankEntries.get(i);
			entry.rank = i > 0 && entry.score == ((RankEntry) rankEntries.get(i - 1)).score
					? ((RankEntry) rankEntries.get(i - 1)).rank : i + 1;
		}
		// A count of 0 leaves the list empty, and only the header rows show.
		adapter.notifyDataSetChanged();
	}

	/** The own row shows only with a positive rank. */
	private void showMyRank(int rank, int score) {
		if (rank <= 0) {
			myRankPanel.setVisibility(View.GONE);
			// The divider hides with the panel, so no line is left above the list.
			divider.setVisibility(View.GONE);
		} else {
			myRankText.setText(Integer.toString(rank));
			// The size shrinks as digits grow: rank 7 gets 24, 42 gets 20, 350 gets 16, 1200 gets
			// 14.
			myRankText.setTextSize(rank < 10 ? 24 : (rank < 100 ? 20 : (rank < 1000 ? 16 : 14)));
			myScoreText.setText(Integer.toString(score));
			myRankPanel.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.eventChessivyRankAction.equals(intent.getAction())) {
			parseRanking(intent.getByteArrayExtra("buffer"));
		} else if (BroadcastHelper.eventChessivyMyRankAction.equals(intent.getAction())) {
			// Missing extras read as 0, and a rank of 0 hides the own row.
			if (intent.getIntExtra("id", 0) == eventId)
				showMyRank(intent.getIntExtra("rank", 0), intent.getIntExtra("score", 0));
		}
	}

	@Override
	public void onDataChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back)
			onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy as well as in parseRanking, so no registration from this
		// activity outlasts it.
		friendManager.removeListener(this);
		super.onDestroy();
	}
}
