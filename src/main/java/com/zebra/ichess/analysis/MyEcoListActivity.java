/*
 * Lists ECO opening statistics for games played as White or as Black. start passes the side as the
 * "white" extra. initListeners reads it, sets the title and adapter, and creates the loading
 * dialog; initData then creates the ECO tables, shows that dialog and starts EcoLoadThread, so
 * initListeners must run before initData. The handler, adapter and item listener are each built
 * with this activity.
 */
package com.zebra.ichess.analysis;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示执白或执黑的ECO开局统计。
 */
public class MyEcoListActivity extends BaseActivity {
	private TextView titleView;
	private ListView listView;
	private View backButton;

	List ecoList = new ArrayList();
	ChessDatabase ecoDatabase = ChessDatabase.getInstance();

	LoadingDialog loadingDialog;
	boolean white; // 执白，执黑
	int pendingIndex;

	int[] iconIds = {
		R.drawable.ic_crown_yellow,
		R.drawable.ic_crown_silver,
		R.drawable.ic_crown_wooden,
		R.drawable.ic_medal_blue,
		R.drawable.ic_medal_silver
	};

	Handler handler = new EcoListHandler(this);
	BaseAdapter adapter = new EcoListAdapter(this);

	public static void start(Context context, boolean white) {
		Intent intent = new Intent(context, MyEcoListActivity.class);
		intent.putExtra("white", white);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_eco_list);

		titleView = (TextView) findViewById(R.id.activity_title);
		listView = (ListView) findViewById(R.id.list_view);
		backButton = findViewById(R.id.back_button);
	}

	@Override
	protected void initListeners() {
		// A missing extra means White.
		white = getIntent().getBooleanExtra("white", true);

		titleView.setText(String.format("%s开局统计", white ? "执白" : "执黑"));
		listView.setAdapter(adapter);

		loadingDialog = new LoadingDialog(this, "加载中...", R.anim.loading_animation);
	}

	@Override
	protected void initData() {
		// The tables are created on the calling thread before the background load starts.
		ecoDatabase.createEcoTables();
		loadingDialog.show();
		new EcoLoadThread(this).start();
		super.initData();
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		// Item clicks go to EcoItemClickListener, which is given this activity.
		listView.setOnItemClickListener(new EcoItemClickListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		}
	}

}
