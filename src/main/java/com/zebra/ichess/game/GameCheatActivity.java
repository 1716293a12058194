/*
 * Lists the players in a server report. initData sends a server status request, and the list is
 * filled when a gameCheatAction broadcast delivers its byte buffer. parseCheaters decodes a count
 * followed by one record per player into rank entries. For each uid it registers this activity as
 * a data listener, so later friend-data changes refresh the list; it then sorts the entries and
 * updates the count text. The listeners are removed in onDestroy.
 */
package com.zebra.ichess.game;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.RankEntry;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameCheatActivity extends BaseActivity implements DataChangeListener {
	
	static FriendManager friendManager = FriendManager.getInstance();
	
	/**
	 * Rank entries backing the adapter; the list is cleared and refilled on each broadcast.
	 */
	List cheaters = new ArrayList();
	private BaseAdapter adapter = new CheatListAdapter(this);
	
	private ListView listView;
	private TextView countText;
	private View closeButton;
	
	/**
	 * The buffer is a varint count, then for each player a varint uid, score and value; rank is
	 * stored as 4 minus that value, so a value of 1 gives rank 3.
	 */
	private void parseCheaters(byte[] array) {
		cheaters.clear();
		ByteReader reader = ByteReader.wrap(array);
		int total = reader.readVarInt();
		for (int i = 0; i < total; i++) {
			RankEntry record = new RankEntry();
			int uid = reader.readVarInt();
			// Registered per uid; onDestroy removes this listener in one call.
			friendManager.addListener(uid, this);
			record.player = friendManager.getFriend(uid);
			record.score = reader.readVarInt();
			record.rank = 4 - reader.readVarInt();
			cheaters.add(record);
		}
		// Sorting happens before the adapter is notified, so the list redraws already in order.
		Collections.sort(cheaters, new CheatComparator(this));
		countText.setText(cheaters.size() + "人作弊");
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.game_cheat);
		listView = (ListView) findViewById(R.id.listView);
		countText = (TextView) findViewById(R.id.titleText);
		closeButton = findViewById(R.id.closeButton);
	}
	
	@Override
	protected void handleIntent(Intent intent) {
		// Any other action is ignored.
		if (intent.getAction().equals(BroadcastHelper.gameCheatAction))
			parseCheaters(intent.getByteArrayExtra("buffer"));
	}
	
	@Override
	protected void initListeners() {
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void initData() {
		CommandSender.requestServerStatus();
	}
	
	@Override
	protected void loadData() {
		closeButton.setOnClickListener(this);
		registerAction(BroadcastHelper.gameCheatAction);
		listView.setOnItemClickListener(new CheatItemClickListener(this));
	}

	@Override
	public void onDataChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		friendManager.removeListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.closeButton:
			onBackPressed();
			break;
		}
	}
	
}
