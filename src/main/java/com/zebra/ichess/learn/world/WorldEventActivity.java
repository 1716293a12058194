/*
 * Shows one event's live page in a WebView alongside a list of rounds. The event arrives as a
 * parcel extra. A JavaScript bridge lets the page talk back to the activity, and a handler fires a
 * refresh message every 3 seconds while the activity is started. Once the first round time has
 * passed, a loading dialog covers the screen and the header picture is hidden. The data button
 * builds a text summary of the event and opens it in an info dialog.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.LoadingDialog;
import com.zebra.ichess.util.dailog.DailogInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class WorldEventActivity extends BaseActivity {
	TextView titleView;
	private View backButton;
	private ImageView dataButton;
	WebView webView;
	private ListView listView;
	LoadingDialog loadingDialog;

	/**
	 * Round entries for the list; the same activity instance is handed to the adapter, bridge,
	 * handler and click listener, so they can share this list.
	 */
	List<RoundItem> eventList = new ArrayList<RoundItem>();
	Handler refreshHandler = new WorldEventHandler(this);
	BaseAdapter adapter = new RoundListAdapter(this);
	WorldEventEntity event;
	String eventUrl;
	View headerView;

	/**
	 * Passes the entity as a Parcelable under the key "entity", which initListeners reads back.
	 */
	public static void start(Context context, WorldEventEntity event) {
		Intent applyIntent = new Intent(context, WorldEventActivity.class);
		applyIntent.putExtra("entity", event);
		context.startActivity(applyIntent);
	}

	// Removes digits and a trailing space, then collapses each run of non-letters into one '_'.
	final String normalizeName(String name) {
		name = name.replaceAll("\\d+", "");
		if (name.charAt(name.length() - 1) == ' ') {
			name = name.substring(0, name.length() - 1);
		}
		StringBuffer sb = new StringBuffer();
		boolean firstBlank = false;
		// Example: "Magnus Carlsen 2" loses its digits to become "Magnus Carlsen ", then its
		// trailing space, and the loop turns it into "Magnus_Carlsen". "A - B" gives "A_B",
		// because the space, dash and space form a single run.
		for (char c : name.toCharArray()) {
			if (Character.isLetter(c)) {
				firstBlank = false;
				sb.append(c);
			} else if (!firstBlank) {
				firstBlank = true;
				sb.append('_');
			}
		}
		return sb.toString();
	}

	/**
	 * Clearing any pending message 0 first means repeated calls keep only one refresh queued, due
	 * 3000 ms after the latest call.
	 */
	final void scheduleRefresh() {
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_worldevent_detail);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = findViewById(R.id.iv_back);
		dataButton = (ImageView) findViewById(R.id.iv_data);
		webView = (WebView) findViewById(R.id.wv_main);
		listView = (ListView)findViewById(R.id.lv_communication);
		LinearLayout layout = new LinearLayout(this);
		getLayoutInflater().inflate(R.layout.listview_header_worldreplay, layout);
		// The header is not selectable (false), so row clicks on it do not reach the item listener
		// as a round.
		listView.addHeaderView(layout, null, false);
		headerView = layout.findViewById(R.id.iv_pic);
		headerView.setVisibility(View.VISIBLE);
		// The header fills the screen height minus 120 dp. For example, at 1920 px and density 3
		// it gets 1920 - 360 = 1560 px.
		headerView.getLayoutParams().height = (int) (application.getDisplayMetrics2().heightPixels - 120 * application.getDisplayMetrics2().density);
		
	}

	@Override
	protected void initListeners() {
		// Needs titleView and the other views that initViews assigns, and needs an intent built by
		// start() so the extra is present.
		event = getIntent().getParcelableExtra("entity");
		titleView.setText(event.getName());
		listView.setAdapter(adapter);

		dataButton.setImageResource(R.drawable.wc_dl2);
		dataButton.setVisibility(View.VISIBLE);

		webView.getSettings().setJavaScriptEnabled(true);
		// The page's scripts can reach the bridge object under the global name local_obj once
		// JavaScript is enabled above.
		webView.addJavascriptInterface(new RoundListBridge(this), "local_obj");

	
		loadingDialog = new LoadingDialog(this, "正在连接\n国外服务器...", R.anim.loading_animation);

		// Once the first round has begun, wait for live data instead of showing the header picture.
		if (System.currentTimeMillis() > event.getRounds()[0]) {
			loadingDialog.show();
			headerView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		Log.e("chessbomb", "https://www.chessbomb.com" + event.getUrl());
		// The event's stored url is a path appended to the site root; the same address is logged
		// just above.
		webView.loadUrl("https://www.chessbomb.com" + event.getUrl());
	}

	@Override
	protected void loadData() {
		titleView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		dataButton.setOnClickListener(this);
		listView.setOnItemClickListener(new RoundItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_title:
			// Runs a script in the loaded page that calls toggleRound on the eighth table row
			// (index 7).
			webView.loadUrl("javascript:this." + "root.rooms.toggleRound(document.getElementsByTagName('tr')[7]);");
			break;
		case R.id.iv_data:

			StringBuffer sb = new StringBuffer();
			sb.append("地点： ");
			sb.append(event.getAddress());
			sb.append('\n');
			sb.append("时制： ");
			sb.append(event.getRate());
			sb.append('\n');
			sb.append('\n');

			sb.append("开始日期： ");
			sb.append(DateFormat.format("yyyy-MM-dd", event.getStartTime()));
			sb.append('\n');

			sb.append("结束日期： ");
			sb.append(DateFormat.format("yyyy-MM-dd", event.getEndTime()));
			sb.append('\n');
			sb.append('\n');

			// One line per round, numbered from 1, in the form "yyyy-MM-dd HH:mm".
			for (int i = 0; i < event.getRounds().length; ++i) {
				sb.append("第");
				sb.append(i + 1);
				sb.append("轮： ");
				sb.append(DateFormat.format("yyyy-MM-dd HH:mm", event.getRounds()[i]));
				sb.append('\n');
			}
			// Drops only the final newline. With no rounds, this removes the second newline of the
			// blank line after the end date.
			sb.deleteCharAt(sb.length() - 1);
			DailogInfoActivity.start(this, "详情", sb.toString());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears every pending message so the handler cannot act on this activity after it is
		// destroyed.
		refreshHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes run only between onStart and onStop; onStop removes the queued message.
		scheduleRefresh();
	}

	@Override
	protected void onStop() {
		super.onStop();
		refreshHandler.removeCallbacksAndMessages(null);
	}
}
