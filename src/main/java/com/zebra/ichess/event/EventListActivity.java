/*
 * Shows the event list. onStart sends the stored list tag to the server, and initData replays the
 * cached "eventList" bytes under the same broadcast action that handleIntent decodes. Each decoded
 * event registers its icon user ids with the shared FriendManager, so later profile changes arrive
 * through onDataChanged and refresh the adapter. The toolbar's right button opens
 * ApplyEventActivity.
 */
package com.zebra.ichess.event;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventListActivity extends BaseActivity implements DataChangeListener {

	static FriendManager friendManager = FriendManager.getInstance();
	
	private View backButton;
	private TextView title;
	private ListView eventListView;
	private ImageView applyButton;

	List<EventListItem> events = new ArrayList<EventListItem>();

	private BaseAdapter adapter = new EventListAdapter(this);
	
	public static void start(Context context) {
		Intent intent = new Intent(context, EventListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_base_list);
		title =  (TextView) findViewById(R.id.activity_title);

		backButton = findViewById(R.id.btn_back);
		applyButton = (ImageView) findViewById(R.id.btn_toolbox);
		eventListView = (ListView) findViewById(R.id.listView);
		
		LinearLayout footerLayout = new LinearLayout(this);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.include_empty_list, footerLayout);
		
		eventListView.addHeaderView(footerLayout, null, false);
		// The empty view is added as a non-selectable list header, so it scrolls with the list;
		// below, its height becomes the screen height minus 80 dp, e.g. 1920 px at density 3 gives
		// 1920 - 240 = 1680 px.
		headerView = footerLayout.findViewById(R.id.emptyView);
		// the empty view fills the screen below the title bar
		headerView.getLayoutParams().height = (int) (application.getDisplayMetrics().heightPixels - 80 * application.getDisplayMetrics().density); 
	
	}
	View headerView;

	@Override
	protected void handleIntent(Intent intent) {
		String action = intent.getAction();
		if(action.equals(BroadcastHelper.eventListAction)) {
			byte[] buffer = intent.getByteArrayExtra("buffer");
			ByteReader byteReader = ByteReader.wrap(buffer);
			// The list is rebuilt from scratch on every broadcast, and all old FriendManager
			// registrations are dropped before the icon ids of the new list are added.
			events.clear();

			friendManager.removeListener(this);
			
			// Buffer layout: a varint count, then per event its id, title string, join count,
			// state, a varint icon count and that many icon user ids.
			int count = byteReader.readVarInt();
			for (int i = 0; i < count; i++) {
				EventListItem item = new EventListItem(EventListActivity.this);
				item.id = byteReader.readVarInt();
				item.title = byteReader.readString();
				item.joinCount = byteReader.readVarInt();
				item.state = byteReader.readVarInt();
				int count2 = byteReader.readVarInt();
				item.iconIds = new int[count2];
				for(int j = 0; j < item.iconIds.length; ++j) {
					int id = byteReader.readVarInt();
					item.iconIds[j] = id;
					
					friendManager.addListener(id, this);
				}
				events.add(item);
			}

			// The ordering comes from EventListItem's own compareTo.
			Collections.sort(events);
		}
		// Runs for any delivered action, not only the list action.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initListeners() {
		title.setText("赛事中心");
		eventListView.setAdapter(adapter);
		applyButton.setImageResource(R.drawable.ic_add);
		applyButton.setVisibility(View.VISIBLE);
		
		eventListView.setOnItemClickListener(new EventItemClickListener(this));
		
	}

	@Override
	protected void initData() {
		Intent intent = new Intent(BroadcastHelper.eventListAction);
		intent.putExtra("buffer", application.getBytes("eventList"));
		BroadcastHelper.sendIntent(intent);
	}

	@Override
	protected void loadData() {
		applyButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		registerAction(BroadcastHelper.eventListAction);
	}
	

	@Override
	public void onDataChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_toolbox:
			ApplyEventActivity.start(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from the static FriendManager so it stops calling back into a destroyed
		// activity.
		friendManager.removeListener(this);
		super.onDestroy();
	}


	@Override
	protected void onStart() {
		super.onStart();
		
		// The tag defaults to 0 when nothing is stored.
		int tag = application.getIntPref("eventListTag", 0);
		Log.e("eventTag", "eventTag-" + tag);
		CommandSender.sendSingleValue(tag);
	}

}
