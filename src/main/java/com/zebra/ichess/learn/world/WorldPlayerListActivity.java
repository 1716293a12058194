/*
 * Shows a searchable list of players. run() fetches the whole player listing page on a worker
 * thread and passes the HTML to WorldPlayerListHandler as message 0. The full set lives in players
 * and the current matches in filteredPlayers; filterPlayers rebuilds the matches from the full set
 * and redraws the adapter. Searching is triggered from the search box's editor action listener.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WorldPlayerListActivity extends BaseActivity implements Runnable {
	private TextView titleView;
	private View backButton;

	View searchButton;

	EditText searchBox;
	ListView listView;

	/**
	 * Starts empty; the search listener and handler share it through this package-visible field.
	 */
	String query = "";

	/**
	 * The adapter is built with this activity; filterPlayers replaces this list's contents in
	 * place.
	 */
	List filteredPlayers = new ArrayList();
	List players = new ArrayList();

	LoadingDialog loadingDialog;

	Handler handler = new WorldPlayerListHandler(this);

	private BaseAdapter adapter = new WorldPlayerListAdapter(this);

	public static void start(Context context) {
		Intent applyIntent = new Intent(context, WorldPlayerListActivity.class);
		context.startActivity(applyIntent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_worldplayer_list);
		titleView = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.lv_communication);

		backButton = findViewById(R.id.iv_back);

		searchButton = findViewById(R.id.iv_search);

		searchBox = (EditText) findViewById(R.id.et_search);

		// Built here rather than in initListeners; initData shows it right after starting the
		// fetch thread.
		loadingDialog = new LoadingDialog(this, "加载中...", R.anim.loading_animation);
	}

	@Override
	protected void initListeners() {
		titleView.setText("国际大师");
		listView.setAdapter(adapter);
	}

	// Keeps only the players matching the space-separated, lower-cased query words.
	protected void filterPlayers(String queryString) {
		// Example: "Carlsen  Magnus" becomes "carlsen  magnus" and splits into "carlsen", "",
		// "magnus", because two spaces yield an empty token. An empty query gives a single empty
		// token.
		String[] tokens = queryString.toLowerCase(Locale.getDefault()).split(" ");
		filteredPlayers.clear();
		// Order is preserved, so the matches keep the order of the full list.
		for (PlayerEntity group : (List<PlayerEntity>) players) {
			if (group.matches(tokens)) {
				filteredPlayers.add(group);
			}
		}
		// Without this call the ListView keeps showing the old rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		new Thread(this).start();
		loadingDialog.show();
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		searchBox.setOnEditorActionListener(new WorldPlayerSearchEditorListener(this));
		listView.setOnItemClickListener(new WorldPlayerItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void run() {
		// The fixed query parameters request the full listing in one page; the handler receives
		// the raw HTML.
		String html = ChessAppUtils.fetchUrlContent("https://chess-db.com/public/execute.jsp?age=99&sex=a&countries=all");
		Message msg = handler.obtainMessage(0, html);
		handler.sendMessage(msg);
	}
}
