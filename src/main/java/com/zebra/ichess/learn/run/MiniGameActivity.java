/*
 * Menu of four run-game variants, types 2 to 5. Each button starts RunActivity with its type. Each
 * row shows the best score that RunActivity stores under the preference key runMax followed by the
 * type. The setup hooks find the views, draw one piece per row with the skin typeface, and wire
 * the click handlers. onStart reloads the scores, so a new record appears after returning from a
 * game.
 */
package com.zebra.ichess.learn.run;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.widget.board.ChessView;

public class MiniGameActivity extends BaseActivity {
	private View backButton;
	private TextView titleView;
	private View game2Button;
	private View game3Button;
	private View game4Button;
	private View game5Button;
	private TextView score2View;
	private TextView score3View;
	private TextView score4View;
	private TextView score5View;
	private TextView badge2View;
	private TextView badge3View;
	private TextView badge4View;
	private TextView badge5View;

	public static void start(Context context) {
		Intent intent = new Intent(context, MiniGameActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.mini_game);
		backButton = findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.title);
		game2Button = findViewById(R.id.game2);
		game3Button = findViewById(R.id.game3);
		game4Button = findViewById(R.id.game4);
		game5Button = findViewById(R.id.game5);
		score2View = (TextView) findViewById(R.id.record2);
		score3View = (TextView) findViewById(R.id.record3);
		score4View = (TextView) findViewById(R.id.record4);
		score5View = (TextView) findViewById(R.id.record5);
		badge2View = (TextView) findViewById(R.id.badge2);
		badge3View = (TextView) findViewById(R.id.badge3);
		badge4View = (TextView) findViewById(R.id.badge4);
		badge5View = (TextView) findViewById(R.id.badge5);
	}

	@Override
	protected void initListeners() {
		titleView.setText("小游戏");

		Typeface typeface = AppSettings2.getSkinTypeface();
		ChessView chess2 = (ChessView) findViewById(R.id.piece2);
		// The first argument is the same number as the game type of that row.
		chess2.setPiece(2, typeface, typeface, false, false);

		ChessView chess3 = (ChessView) findViewById(R.id.piece3);
		chess3.setPiece(3, typeface, typeface, false, false);

		ChessView chess4 = (ChessView) findViewById(R.id.piece4);
		chess4.setPiece(4, typeface, typeface, false, false);

		ChessView chess5 = (ChessView) findViewById(R.id.piece5);
		chess5.setPiece(5, typeface, typeface, false, false);

	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		game2Button.setOnClickListener(this);
		game3Button.setOnClickListener(this);
		game4Button.setOnClickListener(this);
		game5Button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.game2:
			// The type is passed to RunGame and also names the preference key the record for this
			// variant is saved under.
			RunActivity.start(this, 2);
			break;
		case R.id.game3:
			RunActivity.start(this, 3);
			break;
		case R.id.game4:
			RunActivity.start(this, 4);
			break;
		case R.id.game5:
			RunActivity.start(this, 5);
			break;
		}
	}

	@Override
	protected void onStart() {
		// Records are read on every start rather than once during setup, because RunActivity may
		// have raised one while this screen was stopped. A value of 0 means no game of that type
		// has scored yet.
		int max2 = app.getIntPref("runMax2", 0);
		int max3 = app.getIntPref("runMax3", 0);
		int max4 = app.getIntPref("runMax4", 0);
		int max5 = app.getIntPref("runMax5", 0);
		score2View.setText(Integer.toString(max2));
		score3View.setText(Integer.toString(max3));
		score4View.setText(Integer.toString(max4));
		score5View.setText(Integer.toString(max5));
		// A zero record hides both the score and its badge, so a variant that has not been played
		// shows neither.
		score2View.setVisibility(max2 > 0 ? View.VISIBLE : View.INVISIBLE);
		score3View.setVisibility(max3 > 0 ? View.VISIBLE : View.INVISIBLE);
		score4View.setVisibility(max4 > 0 ? View.VISIBLE : View.INVISIBLE);
		score5View.setVisibility(max5 > 0 ? View.VISIBLE : View.INVISIBLE);
		badge2View.setVisibility(max2 > 0 ? View.VISIBLE : View.INVISIBLE);
		badge3View.setVisibility(max3 > 0 ? View.VISIBLE : View.INVISIBLE);
		badge4View.setVisibility(max4 > 0 ? View.VISIBLE : View.INVISIBLE);
		badge5View.setVisibility(max5 > 0 ? View.VISIBLE : View.INVISIBLE);
		super.onStart();
	}
}
