/*
 * Shows the user's event ranking records, cached per user. initData decodes the cached bytes into
 * records and then asks the server for updates, sending the user id and the last stored tag. When
 * the update broadcast arrives, handleIntent appends its records, re-encodes the whole sorted list
 * and stores it with the new tag, so the next launch starts from the merged list.
 */
package com.zebra.ichess.event;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EventRankRecordActivity extends BaseActivity implements DataChangeListener {

	private TextView title;
	private ListView recordListView;

	private View backButton;
	View emptyView;
	
	List<RankItem> records = new ArrayList<RankItem>();

	private BaseAdapter adapter = new EventRankAdapter(this);

	public static void start(Context context) {
		context.startActivity(new Intent(context, EventRankRecordActivity.class));
	}

	// appends the records contained in the buffer to the list
	private void loadRecords(byte[] data) {
		ByteReader byteReader = ByteReader.wrap(data);
		// Layout: a varint count, then id, rank and count varints per record; records are
		// re-sorted after each append using RankItem's compareTo.
		int count = byteReader.readVarInt();
		for(int i = 0; i < count; ++i) {
			RankItem item = new RankItem(EventRankRecordActivity.this);
			item.id = byteReader.readVarInt();
			item.rank = byteReader.readVarInt();
			item.count = byteReader.readVarInt();
			records.add(item);
		}
		Collections.sort(records);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_base_list);
		recordListView = (ListView) findViewById(R.id.listView);
		title = (TextView) findViewById(R.id.activity_title);
		backButton = findViewById(R.id.btn_back);
		
		LinearLayout footerLayout = new LinearLayout(this);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.include_empty_list, footerLayout);
		
		// The empty-state view is added as a non-selectable header so it scrolls with the list.
		recordListView.addHeaderView(footerLayout, null, false);
		emptyView = footerLayout.findViewById(R.id.emptyView);

		TextView empty_title = (TextView) footerLayout.findViewById(R.id.empty_title);
		empty_title.setText("赛事记录为空");
		empty_title.setTextSize(18);
		// Screen height minus 120 dp: 1920 px at density 3 gives 1920 - 360 = 1560 px.
		emptyView.getLayoutParams().height = (int) (application.getDisplayMetrics().heightPixels - 120 * application.getDisplayMetrics().density); 
	}

	@Override
	protected void handleIntent(Intent intent) {
		String action = intent.getAction();
		
		if(action.equals(BroadcastHelper.eventRankRecordAction)) {

			loadRecords(intent.getByteArrayExtra("data"));
			
			// cache the whole list together with the latest tag
			ByteWriter writer = ByteWriter.create();
			// Written in exactly the layout loadRecords reads, so initData can decode it on the
			// next start.
			writer.writeVarInt(records.size());
			for(Iterator ite = records.iterator(); ite.hasNext();) {
				RankItem item = (RankItem) ite.next();
				writer.writeVarInt(item.id);
				writer.writeVarInt(item.rank);
				writer.writeVarInt(item.count);
			}
			// Both keys go through ChessAppUtils.appendUserId and are the same keys initData
			// reads; a missing tag extra stores 0.
			application.putInt(ChessAppUtils.appendUserId("eventRankRecordTag"), intent.getIntExtra("tag", 0));
			application.putBytes(ChessAppUtils.appendUserId("eventRankRecordData"), writer.toByteArray());
		}
	}

	@Override
	protected void initListeners() {
		title.setText("赛事记录");
		recordListView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		loadRecords(application.getBytes(ChessAppUtils.appendUserId("eventRankRecordData")));
		
		// Sent after the cache is shown; the tag defaults to 0 when nothing is stored yet.
		CommandSender.sendPositionUpdate(
				FriendManager.getInstance().getSelfInfo().getUserId(), 
				application.getIntPref(ChessAppUtils.appendUserId("eventRankRecordTag"), 0));
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		
		registerAction(BroadcastHelper.eventRankRecordAction);
	}
	

	@Override
	public void onDataChanged() {
		// Redraws rows when FriendManager reports changed data.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	
}
