/*
 * Lists events from the JSON array cached in the "world-event" preference. The list sits under a
 * banner header sized to a 720:300 aspect ratio. Each array entry becomes a WorldEventEntity, and
 * entries that fail to parse are skipped. The list is sorted with the entity's compareTo before
 * the adapter is attached.
 */
package com.zebra.ichess.learn.world;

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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WorldListActivity extends BaseActivity {
	private TextView titleView;
	private View backButton;
	private ListView listView;

    /**
     * Filled once in initListeners and sorted in place; the adapter is built with this activity
     * and shares this list.
     */
    List events = new ArrayList();
	
	BaseAdapter adapter = new WorldListAdapter(this);
	
	View.OnClickListener clickListener = new WorldListRefreshClickListener(this);

	public static void start(Context context) {
		Intent applyIntent = new Intent(context, WorldListActivity.class);
		context.startActivity(applyIntent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_worldevent);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = findViewById(R.id.iv_back);
		
		listView = (ListView) findViewById(R.id.lv_communication);
		LinearLayout layout=new LinearLayout(this);
		getLayoutInflater().inflate(R.layout.listview_header_worldevent, layout);
		ImageView headerImageView=(ImageView)layout.findViewById(R.id.iv_header);
		headerImageView.setImageResource(R.drawable.wec_mcc);
		// Keeps the banner at 300/720 of the screen width. For example, 1080 px wide gives 1080 *
		// 300 / 720 = 450 px.
		headerImageView.getLayoutParams().height=application.getDisplayMetrics2().widthPixels*300/720;
		listView.addHeaderView(layout,null,false);
	}

	@Override
	protected void initListeners() {
		titleView.setText("大赛直播");
		
		try {
			// A missing preference defaults to "[]", which yields an empty list instead of an
			// exception.
			JSONArray replays = new JSONArray(application.getStringPref("world-event", "[]"));
			for (int i = 0; i < replays.length(); ++i) {
				// The per-entry try lets one malformed event be dropped while the rest still load.
				try {
					events.add(new WorldEventEntity(replays.getJSONObject(i)));
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Orders running events first, then upcoming, then finished, with the latest start
			// first inside each group.
			Collections.sort(events);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set outside the try, so the list is attached even if the stored string is not a JSON
		// array.
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);

		listView.setOnItemClickListener(new WorldListItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		}
	}
}
