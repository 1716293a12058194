/*
 * Lists the weekly game reports under a banner header. initData starts a WeekPgnFetchThread, and a
 * loading dialog is shown from initListeners. pgnList, pgnAdapter and pgnTask are package-visible
 * and are reached through this activity by the WeekPgnAdapter, WeekPgnHandler, WeekPgnFetchThread
 * and WeekPgnItemClickListener built with it. A download broadcast recomputes each item's
 * downloaded flag from the files in FileUtil.weekDir. A confirmed dialog result marks pgnTask
 * downloadable and starts its download.
 */
package com.zebra.ichess.learn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeekPgnActivity extends BaseActivity {
	private TextView titleView;
	private View backButton;
	
	public static void start(Context context) {
		Intent intent = new Intent(context, WeekPgnActivity.class);
		context.startActivity(intent);
	}
	
	private ListView listView;
	LoadingDialog loadingDialog;
	
	/**
	 * A raw list that handleIntent casts to List<WeekPgnItem>, so it must hold only WeekPgnItem
	 * objects.
	 */
	List pgnList = new ArrayList();
	Handler updateHandler = new WeekPgnHandler(this);
	
	@Override
	protected void initViews() {
		setContentView(R.layout.week_pgn_activity);
		
		titleView = (TextView) findViewById(R.id.title_view);
		backButton = findViewById(R.id.back_button);
		findViewById(R.id.right_button).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list_view);
		
		LinearLayout headerView = new LinearLayout(this);
		getLayoutInflater().inflate(R.layout.list_header_image, headerView);
		
		ImageView banner = (ImageView) headerView.findViewById(R.id.banner_view);
		banner.setImageResource(R.drawable.weekly_banner_image);
		// Same 720:300 ratio as the learn banner, so a 720 px screen gives a 300 px header image.
		banner.getLayoutParams().height = 300 * application.getDisplayMetrics().widthPixels / 720;
		
		// Although it is added as not selectable, the header still takes list position 0, so
		// item-click positions are offset by one.
		listView.addHeaderView(headerView, null, false);
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.weekPgnDownloadAction.equals(intent.getAction())) {
			for (WeekPgnItem item: (List<WeekPgnItem>) pgnList)
				item.setDownloaded(new File(FileUtil.weekDir + item.getTitle() + ".pgn").exists());
			
			pgnAdapter.notifyDataSetChanged();
			
			ChessAppUtils.showLongToastText("下载完成");
		}
	}
	
	BaseAdapter pgnAdapter = new WeekPgnAdapter(this);

	@Override
	protected void initListeners() {
		titleView.setText("每周棋报");
		
		listView.setAdapter(pgnAdapter);
		
		loadingDialog = new LoadingDialog(this, "加载中...", 2130968578);
		loadingDialog.show();
	}

	@Override
	protected void initData() {
		new WeekPgnFetchThread(this).start();
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);

		listView.setOnItemClickListener(new WeekPgnItemClickListener(this));
		
		registerAction(BroadcastHelper.weekPgnDownloadAction);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED)
			return;
		
		if (requestCode == R.id.dialog_id) {
			// pgnTask must be set before the dialog result arrives, since it is dereferenced here.
			pgnTask.setCanDownload(true);
			ChessAppUtils.downloadWeeklyReport(pgnTask);
			
			pgnAdapter.notifyDataSetChanged();
		}
	}

	WeekPgnItem pgnTask;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button: {
			onBackPressed();
		} break;
		}
	}
}
