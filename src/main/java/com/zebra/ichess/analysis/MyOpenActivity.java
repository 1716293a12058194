/*
 * Shows a board above a list of the moves the player has played from the current position as White
 * or Black, each with win, draw and loss counts. Each time the position changes, setPosition
 * reloads the entries for that position, sorts them by number of games and resets the selection.
 * Tapping a row selects it, tapping it again plays its move, and an upward fling that starts on
 * the board undoes one move. initData creates the opening tables and runs LoadOpeningThread behind
 * a loading dialog, and the thread messages handler when it is done.
 */
package com.zebra.ichess.analysis;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.game.BoardGameActivity;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.util.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的开局分支
 */
public class MyOpenActivity extends BoardGameActivity implements GestureDetector.OnGestureListener {
	int visibleRows; // 看见的列表对象个数
	int rowSize; // 每个列表对象的高度
	int selectedIndex; // 被选中的列表对象（开局步法）
	int totalGames; // 总局数

	private boolean white; // true表示执白，false表示执黑
	private ChessDatabase ecoDatabase = ChessDatabase.getInstance();

	LoadingDialog loadingDialog;
	List openings = new ArrayList();

	private TextView titleView;
	private ListView listView;
	private View backButton;
	private ImageView resetButton;

	Handler handler = new OpenHandler(this);
	BaseAdapter adapter = new OpenAdapter(this);

	private GestureDetector gestureDetector;	// 手势识别器

	// 打开执白或执黑的开局树
	public static void start(Context context, boolean white) {
		Intent intent = new Intent(context, MyOpenActivity.class);
		intent.putExtra("white", white);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_opening);

		backButton = findViewById(R.id.back_button);
		resetButton = (ImageView)findViewById(R.id.reset_button);
		listView = (ListView)findViewById(R.id.list_view);
		titleView = (TextView)findViewById(R.id.activity_title);

		super.initViews();
	}

	/**
	 * 局面改变后，顺便计算开局的胜负和次数。
	 * @param position 需要更新开局对弈数据的局面
	 */
	@Override
	public void setPosition(Position position) {
		// Entries are reloaded for each new position and side, replacing the previous list.
		openings = ecoDatabase.loadOpenings(position, white);
		Collections.sort(openings); // 按总局数从多到少排序
		// totalGames is the sum of wins, draws and losses over all entries; for example, entries
		// with 5/2/3 and 1/0/1 give 12.
		totalGames = 0;
		for (Object opening : openings) {
			OpeningEntry entry = (OpeningEntry)opening;
			totalGames += entry.getWins();
			totalGames += entry.getDraws();
			totalGames += entry.getLosses();
		}
		super.setPosition(position);
		// The selection returns to the first row, which after sorting is the most played move, and
		// the adapter refresh redraws the list.
		selectedIndex = 0;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initListeners() {
		DisplayMetrics metrics = application.getDisplayMetrics();
		// The list gets the screen height left after a square as wide as the screen plus 80 dp
		// more; on a 1920 by 1080 screen at density 3 that is 1920 - 1080 - 240 = 600 px.
		int height = (int) (metrics.heightPixels - metrics.widthPixels - 80.0f*metrics.density);
		// Rows are about 36 dp each and the count is truncated: 600 / 108 gives 5 rows, and
		// rowSize then becomes 600 / 5 - 1 = 119 px.
		visibleRows = (int) (height / (36.0f*metrics.density));
		rowSize = height / visibleRows - 1;

		// white is read here, before setHost below uses it.
		white = getIntent().getBooleanExtra("white", true);
		titleView.setText(String.format("%s开局树", white ? "执白" : "执黑"));
		resetButton.setImageResource(R.drawable.ic_return);
		resetButton.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		boardView.setHost(white);
		loadingDialog = new LoadingDialog(this, "加载中...", R.anim.loading_animation);

		super.initListeners();
	}

	@Override
	protected void initData() {
		// The tables are created, the loading dialog is shown and LoadOpeningThread is started
		// before super.initData runs; the thread sends message 0 to handler once the opening
		// statistics are saved.
		ecoDatabase.createOpeningTables();
		loadingDialog.show();
		new LoadOpeningThread(this).start();
		super.initData();
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		listView.setOnItemClickListener(new MyOpenItemClickListener(this)); // 单击选中，再次单击走棋
		gestureDetector = new GestureDetector(this, this);
		super.loadData();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The gesture detector sees every touch first, and a touch it consumes, such as the undo
		// fling, is not passed on to the views.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;

		case R.id.reset_button:
			// 回到初始局面
			if (interactive) {
				boardView.showHeaderMove(null);
				boardView.showFooterMove(null);
				controller.reset();
				controller.newGame(20, 0, "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
			}
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves down events to the normal touch dispatch, so plain taps still
		// reach the list and the board.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings are ignored while the board is not interactive.
		if (!interactive) {
			return false;
		}
		DisplayMetrics metrics = application.getDisplayMetrics();
		// top is the height above a screen-wide square at the bottom of the screen, and marks
		// where the board area begins.
		int top = (int) (metrics.heightPixels - metrics.widthPixels);
		float fromY = e1.getY();
		float toY = e2.getY();

		// 从棋盘区域开始的手势
		if (fromY > top && fromY - toY > metrics.widthPixels / 5) {
			controller.undo(1);
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
