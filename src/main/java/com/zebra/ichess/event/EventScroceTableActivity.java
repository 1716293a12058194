/*
 * Shows an event's score table one page at a time. Each page is a byte buffer that loadScores
 * decodes into scores, rebinding FriendManager listeners for the players on that page and updating
 * the page label and the prev and next buttons. Pages come from ChessDatabase when paging locally,
 * and from the eventScoresAction broadcast, whose data is also saved to ChessDatabase with its
 * tag. event and currentPage are the shared state every path reads.
 */
package com.zebra.ichess.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.dailog.DailogSingleChoiceActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EventScroceTableActivity extends BaseActivity implements DataChangeListener {

	/**
	 * Uses one decimal digit: 7 formats as 7.0 and 7.46 as 7.5.
	 */
	static final DecimalFormat scoreFormat = new DecimalFormat("0.0");

	static final FriendManager friendManager = FriendManager.getInstance();

	private EventInfo event;
	
	private ListView scoreListView;
	private View backButton;
	private TextView title;
	private TextView pageText;
	
	private View prevButton;
	private View nextButton;
	
	/**
	 * The page total is read from each loaded buffer; currentPage is a 0-based index into it.
	 */
	private int pageCount;
	private int currentPage;

	ArrayList<ScoreItem> scores = new ArrayList<ScoreItem>();
	private BaseAdapter adapter = new ScoreTableAdapter(this);

	public static void start(Context context, int eventId) {
		Intent intent = new Intent(context, EventScroceTableActivity.class);
		intent.putExtra("id", eventId);
		context.startActivity(intent);
	}

	private void loadScores(byte[] buffer) {
		scores.clear();

		friendManager.removeListener(this);
		
		ByteReader byteReader = ByteReader.wrap(buffer);
		// Layout: a varint page count, a one-byte entry count, then per entry varints for user id,
		// score, extra score, wins, draws and losses.
		pageCount = byteReader.readVarInt();
		
		// number of entries on this page, stored as an unsigned byte
		int count = byteReader.readByte() & 0xFF;
		for (int j = 0; j < count; j++) {
			ScoreItem item = new ScoreItem(EventScroceTableActivity.this);
			
			int uid = byteReader.readVarInt();
			item.userId = uid;
			friendManager.addListener(uid, this);
			
			item.score = byteReader.readVarInt();
			item.extraScore = byteReader.readVarInt();
			item.wins = byteReader.readVarInt();
			item.draws = byteReader.readVarInt();
			item.losses = byteReader.readVarInt();
			
			scores.add(item);
		}
		
		// The label is 1-based. With pageCount 4 and currentPage 3 the label reads page 4 and only
		// prev is enabled; pageCount 0 disables both buttons.
		pageText.setText("第 " + (currentPage + 1)  + " 页");
		prevButton.setEnabled(currentPage > 0);
		nextButton.setEnabled(currentPage < pageCount - 1);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_event_details);

		title = (TextView) findViewById(R.id.activity_title);
		backButton = findViewById(R.id.btn_back);
		scoreListView = (ListView) findViewById(R.id.listView);
		pageText = (TextView) findViewById(R.id.pointToText);
		prevButton = findViewById(R.id.prevButton);
		nextButton = findViewById(R.id.nextButton);
	}

	@Override
	protected void handleIntent(Intent intent) {

		String action = intent.getAction();
		if (BroadcastHelper.eventScoresAction.equals(action)) {

			int id = intent.getIntExtra("id", 0);
			// Broadcasts for other events are ignored; event must already be loaded by
			// initListeners.
			if (id == event.getId()) {
				// The page number comes from the broadcast, so a server update can move the view
				// to another page.
				currentPage = intent.getIntExtra("page", 0);
				
				int tag = intent.getIntExtra("tag", 0);
				byte[] data = intent.getByteArrayExtra("data");
				loadScores(data);
				ChessDatabase.getInstance().saveScores(id, currentPage, tag, data);
			}
		}
	}

	@Override
	protected void initListeners() {
		int eventId = getIntent().getIntExtra("id", 0);
		// Loads the event and shows page 0 from the database before any broadcast arrives;
		// loadScores needs the views from initViews.
		event = ChessDatabase.getInstance().loadMatch(eventId);
		
		title.setText("成绩表");
		scoreListView.setAdapter(adapter);
		
		byte[] data = ChessDatabase.getInstance().loadScores(event.getId(),
				currentPage);
		loadScores(data);
	}

	@Override
	protected void loadData() {
		registerAction(BroadcastHelper.eventScoresAction);

		backButton.setOnClickListener(this);
		pageText.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onDataChanged() {
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		
		switch (requestCode) {
		// This request code matches the one passed to the page dialog in onClick.
		case 2131296278:
			
			int page = data.getIntExtra("select", 0);
			// Selections at or beyond pageCount are ignored.
			if(page < pageCount) {
				currentPage = page;
				byte[] buffer = ChessDatabase.getInstance().loadScores(
						event.getId(), page);
				loadScores(buffer);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevButton:
			// Paging uses only locally stored pages; nothing is requested from the server here.
			if(currentPage > 0) {
				currentPage--;
				byte[] buffer = ChessDatabase.getInstance().loadScores(event.getId(), currentPage);
				loadScores(buffer);
			}
			break;
			
		case R.id.nextButton:
			if(currentPage < pageCount - 1) {
				currentPage++;
				byte[] buffer = ChessDatabase.getInstance().loadScores(event.getId(), currentPage);
				loadScores(buffer);
			}
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
			
		case R.id.pointToText:
			
			// Builds one label per page, and the dialog preselects the current page.
			String[] pageItems = new String[pageCount];
			for(int i = 0; i < pageCount; ++i) {
				pageItems[i] = "第 " + (i + 1) + " 页";
			}
			
			DailogSingleChoiceActivity.start(this, 2131296278, "目录", pageItems, currentPage);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		friendManager.removeListener(this);
		super.onDestroy();
	}
}
