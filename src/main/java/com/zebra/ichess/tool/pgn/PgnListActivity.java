/*
 * Lists the games in one PGN file given as the "file" extra. initListeners opens a PgnParser on it
 * and shows a progress dialog, and initData starts PgnLoadThread, after which FinishLoadingTask
 * refreshes the list or opens a lone game. allGames keeps every game. filteredGames is the subset
 * the adapter shows, rebuilt by filterGames.
 */
package com.zebra.ichess.tool.pgn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * pgn列表
 */
public class PgnListActivity extends BaseActivity {

	private TextView titleView;
	private View backView;
	ListView pgnList;
	EditText searchEdit;

	ProgressDialog loadingDialog;
	PgnParser pgnLoader;
	ArrayList filteredGames = new ArrayList();
	ArrayList allGames = new ArrayList();
	BaseAdapter adapter = new PgnListAdapter(this);
	View newButton;

	public static void start(Context context, String path) {
		Intent intent = new Intent(context, PgnListActivity.class);
		intent.putExtra("file", path);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_input);
		titleView = (TextView) findViewById(R.id.content_text);
		backView = findViewById(R.id.back_view);
		newButton = findViewById(R.id.add_button);
		pgnList = (ListView) findViewById(R.id.input_list);
		searchEdit = (EditText) findViewById(R.id.search_edit);
	}

	@Override
	protected void initListeners() {
		String path = getIntent().getStringExtra("file");
		// Keeps the text after the last slash and before the first dot, so
		// "/sdcard/pgn/club.a.pgn" gives "club".
		String name = path.substring(path.lastIndexOf("/") + 1);
		name = name.indexOf(".") < 0 ? name : name.substring(0, name.indexOf("."));
		titleView.setText(name);

		pgnList.setAdapter(adapter);
		pgnLoader = new PgnParser(path);
		
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("导入PGN文件中...");
		loadingDialog.show();
	}

	public void filterGames(String text) {
		filteredGames.clear();
		int i = 1;
		String string = text.toLowerCase(Locale.getDefault());
		for (Iterator localIterator = allGames.iterator(); localIterator
				.hasNext();) {
			PgnGameInfo gameInfo = (PgnGameInfo) localIterator.next();
			// 序号也参与匹配
			String name = i++ + gameInfo.toString().toLowerCase(Locale.getDefault());
			if (name.contains(string)) {
				filteredGames.add(gameInfo);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		PgnLoadThread pgnLoadThread = new PgnLoadThread(this);
		pgnLoadThread.start();
	}

	@Override
	protected void loadData() {
		backView.setOnClickListener(this);
		pgnList.setOnItemClickListener(new PgnItemClickListener(this));
		searchEdit.setOnEditorActionListener(new PgnEditorActionListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only backView is given this listener, so every click means back.
		onBackPressed();
	}
}
