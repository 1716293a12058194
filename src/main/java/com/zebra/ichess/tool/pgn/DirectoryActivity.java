/*
 * Lists folders that hold PGN files. initListeners builds the directories list from the app's game
 * folder plus the folders saved under "pgnDirectorys", and onDestroy writes the list back under
 * the same key so it carries over between visits. The adapter, the FileListHandler and the
 * DirectoryScanThread are each built with this activity, so they can reach the package-private
 * directories list. initViews has to run before the other setup methods because they use the views
 * it looks up.
 */
package com.zebra.ichess.tool.pgn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 棋谱目录列表
 */
public class DirectoryActivity extends BaseActivity {

	private TextView titleView;
	private View backView;
	private ListView directoryList;
	private EditText searchEdit;

	/**
	 * Holds File objects with the game folder added first. Duplicate paths among the saved ones
	 * are not filtered out.
	 */
	List directories = new ArrayList();
	File rootDirectory = new File(FileUtil.rootDir);
	File appDirectory = new File(FileUtil.appDir);
	@SuppressLint("HandlerLeak") Handler handler = new FileListHandler(this);
	BaseAdapter adapter = new DirectoryAdapter(this);

	public static void start(Context context) {
		Intent intent = new Intent(context, DirectoryActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_input);
		titleView = (TextView) findViewById(R.id.content_text);
		backView = findViewById(R.id.back_view);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		directoryList = (ListView) findViewById(R.id.input_list);
	}

	@Override
	protected void initListeners() {
		titleView.setText("棋谱");
		searchEdit.setVisibility(View.GONE);

		// A saved path is kept only if it still exists as a directory, differs from the game
		// folder and holds at least one PGN file, so stale or emptied folders drop out.
		String[] pgnDirectorys = application.getStringList("pgnDirectorys").toArray(new String[0]);
		File pgnDirectory = new File(FileUtil.gameDir);
		directories.add(pgnDirectory);
		for (String pgnDirectory1 : pgnDirectorys) {
			File newPgnDirectory = new File(pgnDirectory1);
			if (newPgnDirectory.exists() && newPgnDirectory.isDirectory() && !pgnDirectory.equals(newPgnDirectory)) {
				if (!FileUtil.listPgnFiles(pgnDirectory1).isEmpty()) {
					directories.add(newPgnDirectory);
				}
			}
		}
		// These removals run after the list is built, so the storage root and the app folder never
		// appear, even when one of them is the game folder itself.
		directories.remove(rootDirectory);
		directories.remove(appDirectory);

		directoryList.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		DirectoryScanThread scanThread = new DirectoryScanThread(this);
		scanThread.start();
	}

	@Override
	protected void loadData() {
		backView.setOnClickListener(this);
		directoryList.setOnItemClickListener(new DirectoryItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 保存目录列表
		String[] pgnDirectorys = new String[directories.size()];
		for (int i = 0; i < pgnDirectorys.length; i++) {
			pgnDirectorys[i] = ((File) directories.get(i)).getPath();
		}
		// The list is saved before super.onDestroy, so the next initListeners reads it as it stood
		// at exit, including any changes made while the activity was open.
		application.putStringList("pgnDirectorys", Arrays.asList(pgnDirectorys));
		super.onDestroy();
	}

}
