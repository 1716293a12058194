package com.zebra.ichess.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogChessTimeActivity;
import com.zebra.ichess.widget.SmartClock;

/**
 * 棋钟: a two-sided chess clock. The black half is turned towards the player across the table.
 * "下一步" hands the move over (and starts a standing clock), "暂停" stops and resumes it, "时制"
 * picks base minutes and increment seconds and sets the clock back. Back must be pressed twice.
 */
public class ClockActivity extends BaseActivity {
	/** Set by the first back press; ClockResetHandler clears it two seconds later. */
	boolean backPressed;
	/** True while the clock stands (before the first move and while paused): no ticks are posted. */
	boolean firstMove = true;
	/** True once the time warning music has started. */
	boolean needsSave;
	ClockTimer timer;
	SmartClock whiteClock;
	SmartClock blackClock;

	private TextView whiteTimeText;
	private TextView blackTimeText;
	private Button pauseButton;
	private Button nextButton;
	private View setButton;
	private View backButton;

	private final Handler tickHandler = new ClockTickHandler(this);
	private final Handler resetHandler = new ClockResetHandler(this);

	public static void start(Context context) {
		context.startActivity(new Intent(context, ClockActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_clock);
		whiteClock = (SmartClock) findViewById(R.id.clock_white_face);
		blackClock = (SmartClock) findViewById(R.id.clock_black_face);
		whiteTimeText = (TextView) findViewById(R.id.clock_white_time);
		blackTimeText = (TextView) findViewById(R.id.clock_black_time);
		pauseButton = (Button) findViewById(R.id.clock_main_pause_btn);
		nextButton = (Button) findViewById(R.id.clock_main_next_btn);
		setButton = findViewById(R.id.clock_main_set_btn);
		backButton = findViewById(R.id.clock_main_back_btn);
	}

	@Override
	protected void initListeners() {
		pauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// The clock must stay readable while it runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void initData() {
		resetClock();
	}

	/** A standing clock with the stored time control (minutes "clockTime", increment seconds "clockAdd"). */
	private void resetClock() {
		tickHandler.removeMessages(0);
		stopWarning();
		long baseTime = application.getIntPref("clockTime", 5) * 60 * 1000L;
		long increment = application.getIntPref("clockAdd", 0) * 1000L;
		timer = new ClockTimer(baseTime, increment);
		firstMove = true;

		whiteClock.setControlTime(baseTime);
		blackClock.setControlTime(baseTime);
		whiteClock.setTimeAnimation(0);
		blackClock.setTimeAnimation(0);
		showTime(true, baseTime);
		showTime(false, baseTime);
		pauseButton.setText("开始");
		pauseButton.setEnabled(true);
		nextButton.setEnabled(true);
	}

	private void stopWarning() {
		if (needsSave) {
			needsSave = false;
			app.pauseMusic();
		}
	}

	/** Shows a side's time left: minutes and seconds, or seconds and tenths in the last ten seconds. */
	void showTime(boolean white, long time) {
		if (time < 0)
			time = 0;
		long seconds = time / 1000;
		String text = time < 10000 ? seconds + "." + time % 1000 / 100
				: String.format("%d:%02d", seconds / 60, seconds % 60);
		(white ? whiteTimeText : blackTimeText).setText(text);
	}

	private void run() {
		timer.start(System.currentTimeMillis());
		firstMove = false;
		pauseButton.setText("暂停");
		tickHandler.removeMessages(0);
		tickHandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clock_main_next_btn:
			if (timer.isRunning()) {
				timer.switchSide(System.currentTimeMillis());
				// The warning belongs to the side that has just moved.
				stopWarning();
			}
			run();
			break;
		case R.id.clock_main_pause_btn:
			if (timer.isRunning()) {
				timer.stop(System.currentTimeMillis());
				firstMove = true;
				tickHandler.removeMessages(0);
				stopWarning();
				pauseButton.setText("继续");
			} else {
				run();
			}
			break;
		case R.id.clock_main_set_btn:
			DailogChessTimeActivity.start(this, application.getIntPref("clockTime", 5),
					application.getIntPref("clockAdd", 0));
			break;
		case R.id.clock_main_back_btn:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == R.id.request_time) {
			application.putInt("clockTime", data.getIntExtra("time", 5));
			application.putInt("clockAdd", data.getIntExtra("add", 0));
			resetClock();
		}
	}

	@Override
	public void onBackPressed() {
		if (backPressed) {
			finish();
			return;
		}
		backPressed = true;
		ChessAppUtils.showShortToastText("再按一次退出棋钟");
		resetHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onDestroy() {
		tickHandler.removeCallbacksAndMessages(null);
		resetHandler.removeCallbacksAndMessages(null);
		stopWarning();
		super.onDestroy();
	}
}
