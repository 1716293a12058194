/*
 * Result dialog shown after a run game. It displays the score and a percentile from
 * RunGame.formatScore. It returns the id of the pressed button as the result code to the activity
 * that started it.
 */
package com.zebra.ichess.learn.run;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class DailogGameResultActivity extends BaseActivity {
	private View dismissButton;
	private View shareButton;
	private TextView scoreView;
	private TextView rankView;

	public static void start(Activity context, int type, int result,
			boolean max) {
		Intent intent = new Intent(context, DailogGameResultActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("result", result);
		intent.putExtra("max", max);
		// RunActivity never reads this request code; it switches on the result code alone.
		context.startActivityForResult(intent, 2131296281);
	}

	@Override
	protected void initViews() {
		// A touch outside closes the dialog without setResult, so the caller gets RESULT_CANCELED.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.dailog_run_result);
		dismissButton = findViewById(R.id.btn_confirm);
		shareButton = findViewById(R.id.btn_share);
		scoreView = (TextView) findViewById(R.id.player_score);
		rankView = (TextView) findViewById(R.id.guide_msg);
	}

	@Override
	protected void initListeners() {
		// The score view is set to 90% of the screen width, e.g. 972 px on a 1080 px screen. This
		// needs initViews to have found the view first.
		int width = app.getDisplayMetrics().widthPixels * 9 / 10;
		scoreView.getLayoutParams().width = width;

		int type = getIntent().getIntExtra("type", 0);
		int result = getIntent().getIntExtra("result", 0);
		boolean max = getIntent().getBooleanExtra("max", false);
		scoreView.setText(result + "");
		rankView.setText("恭喜你击败了全国 " + RunGame.formatScore(type, result) + "% 的玩家"
				+ "\n点击一键分享炫耀一下吧！");
	}

	@Override
	protected void loadData() {
		dismissButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The button id itself is the result code. RunActivity shares the score for btn_share
			// and restarts the game for btn_confirm.
			setResult(v.getId());
			finish();
			break;
		case R.id.btn_share:
			setResult(v.getId());
			finish();
			break;
		}
	}

}
