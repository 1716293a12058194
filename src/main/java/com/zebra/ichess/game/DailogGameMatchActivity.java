/*
 * Shows a dialog of eight match options, each with a small board preview and a time label, and
 * passes the chosen option to the shared GameController. The previews load their FEN and
 * orientation from preferences; the defaults are the standard start position, or a chess960 FEN
 * seeded by the current time for board 8. A tap on an option does one of three things: it opens a
 * multi-choice dialog of custom time controls (option 5 while the controller state is 0), it
 * cancels a pending match on that same option, or it stores the option and closes. The custom
 * dialog returns a bitmask through onActivityResult, which is saved to the controller, and an
 * open-action broadcast also closes this dialog.
 */
package com.zebra.ichess.game;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.MultiChoiceItemsActivity;
import com.zebra.ichess.widget.board.SmallBoardView;

import java.util.Calendar;

public class DailogGameMatchActivity extends BaseActivity {

	private SmallBoardView matchBoard1, matchBoard2, matchBoard3, matchBoard4;
	private SmallBoardView matchBoard5, matchBoard6, matchBoard7, matchBoard8;
	private TextView timeLabel1, timeLabel2, timeLabel3, timeLabel4;
	private TextView timeLabel5, timeLabel6, timeLabel7, timeLabel8;
	private View backButton;

	/**
	 * Shared controller whose pending flag and state value record which option is currently being
	 * matched.
	 */
	private GameController matchManager = GameController.getInstance();

	/**
	 * Option 1 to 8 shows the matching text on that label only; 0 or any other value restores all
	 * eight time labels.
	 */
	private void showMatching(int option) {
		timeLabel1.setText(option == 1 ? "匹配中" : "5 + 2");
		timeLabel2.setText(option == 2 ? "匹配中" : "10 + 0");
		timeLabel3.setText(option == 3 ? "匹配中" : "15 + 10");
		timeLabel4.setText(option == 4 ? "匹配中" : "30 + 15");
		timeLabel5.setText(option == 5 ? "匹配中" : "自定义");
		timeLabel6.setText(option == 6 ? "匹配中" : "1 + 0");
		timeLabel7.setText(option == 7 ? "匹配中" : "10 + 5");
		timeLabel8.setText(option == 8 ? "匹配中" : "10 + 5");
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, DailogGameMatchActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.dialog_game_match);
		backButton = findViewById(R.id.backButton);		
		matchBoard1 = (SmallBoardView) findViewById(R.id.matchBoard1);
		matchBoard2 = (SmallBoardView) findViewById(R.id.matchBoard2);
		matchBoard3 = (SmallBoardView) findViewById(R.id.matchBoard3);
		matchBoard4 = (SmallBoardView) findViewById(R.id.matchBoard4);
		matchBoard5 = (SmallBoardView) findViewById(R.id.matchBoard5);
		matchBoard6 = (SmallBoardView) findViewById(R.id.matchBoard6);
		matchBoard7 = (SmallBoardView) findViewById(R.id.matchBoard7);
		matchBoard8 = (SmallBoardView) findViewById(R.id.matchBoard8);
		timeLabel1 = (TextView) findViewById(R.id.timeLabel1);		
		timeLabel2 = (TextView) findViewById(R.id.timeLabel2);
		timeLabel3 = (TextView) findViewById(R.id.timeLabel3);
		timeLabel4 = (TextView) findViewById(R.id.timeLabel4);
		timeLabel5 = (TextView) findViewById(R.id.timeLabel5);
		timeLabel6 = (TextView) findViewById(R.id.timeLabel6);
		timeLabel7 = (TextView) findViewById(R.id.timeLabel7);
		timeLabel8 = (TextView) findViewById(R.id.timeLabel8);
		// Week of year modulo 4 chooses the visible score view: remainder 1 shows view 2,
		// remainder 3 shows view 4, and 0 or 2 shows view 1. For example, week 7 gives 3 and shows
		// view 4.
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.WEEK_OF_YEAR);
		switch (week % 4) {
		case 1:
			findViewById(R.id.scoreView2).setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.scoreView4).setVisibility(View.VISIBLE);
			break;
		default:
			findViewById(R.id.scoreView1).setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	protected void handleIntent(Intent intent) {
		// The open action is registered in loadData; receiving it closes this dialog.
		if (BroadcastHelper.openAction.equals(intent.getAction())) {
			finish();
		}
	}
	
	@Override
	protected void initListeners() {
		// Stretches the back button to the full display size; its click handler calls
		// onBackPressed.
		backButton.getLayoutParams().width = application.getDisplayMetrics().widthPixels;
		backButton.getLayoutParams().height = application.getDisplayMetrics().heightPixels;		
		// A FenException from any stored FEN is only logged, and the boards after the failing one
		// get no position from this call.
		try {
			String whiteFEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
			String blackFEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
			matchBoard1.setPosition(MoveNotation.parseFen(application.getStringPref("matchFEN1", whiteFEN)), application.getBooleanPref("matchHost1", true));
			matchBoard2.setPosition(MoveNotation.parseFen(application.getStringPref("matchFEN2", whiteFEN)), application.getBooleanPref("matchHost2", true));
			matchBoard3.setPosition(MoveNotation.parseFen(application.getStringPref("matchFEN3", whiteFEN)), application.getBooleanPref("matchHost3", true));
			matchBoard4.setPosition(MoveNotation.parseFen(application.getStringPref("matchFEN4", whiteFEN)), application.getBooleanPref("matchHost4", true));
			matchBoard5.setPosition(MoveNotation.parseFen(application.getStringPref("matchFEN5", whiteFEN)), application.getBooleanPref("matchHost5", true));
			matchBoard6.setPosition(MoveNotation.parseFen(application.getStringPref("matchFEN6", whiteFEN)), application.getBooleanPref("matchHost6", true));
			matchBoard7.setPosition(MoveNotation.parseFen(application.getStringPref("matchFEN7", blackFEN)), application.getBooleanPref("matchHost7", true));
			matchBoard7.setTypeface(application.getBlindTypeface());
			// With no stored FEN, board 8's default depends on the current time, so it can differ
			// each time the dialog opens.
			matchBoard8.setPosition(MoveNotation.parseFen(application.getStringPref("matchFEN8", ChessAppUtils.chess960Fen(System.currentTimeMillis()))), application.getBooleanPref("matchHost8", true));
		} catch (FenException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initData() {
		// The matching label is restored only for a pending value in 1 to 8; any other state value
		// leaves every label as laid out.
		if (matchManager.isPending()) {
			int option = matchManager.getStateValue();
			if (option > 0 && option < 9)
				showMatching(option);
		}
	}
	
	@Override
	protected void loadData() {
		registerAction(BroadcastHelper.openAction);
		backButton.setOnClickListener(this);

		findViewById(R.id.matchPanel1).setOnClickListener(this);
		// The Integer tag carries the option number that onClick reads back.
		findViewById(R.id.matchPanel1).setTag(Integer.valueOf(1));
		
		findViewById(R.id.matchPanel2).setOnClickListener(this);
		findViewById(R.id.matchPanel2).setTag(Integer.valueOf(2));
		
		findViewById(R.id.matchPanel3).setOnClickListener(this);
		findViewById(R.id.matchPanel3).setTag(Integer.valueOf(3));
		
		findViewById(R.id.matchPanel4).setOnClickListener(this);
		findViewById(R.id.matchPanel4).setTag(Integer.valueOf(4));
		
		findViewById(R.id.matchPanel5).setOnClickListener(this);
		findViewById(R.id.matchPanel5).setTag(Integer.valueOf(5));
		
		findViewById(R.id.matchPanel6).setOnClickListener(this);
		findViewById(R.id.matchPanel6).setTag(Integer.valueOf(6));
		
		findViewById(R.id.matchPanel7).setOnClickListener(this);
		findViewById(R.id.matchPanel7).setTag(Integer.valueOf(7));

		findViewById(R.id.matchPanel8).setOnClickListener(this);
		findViewById(R.id.matchPanel8).setTag(Integer.valueOf(8));
		
		// Only the custom panel, option 5, also reacts to a long press.
		findViewById(R.id.matchPanel5).setOnLongClickListener(
				new MatchLongClickListener(this));
	}

	/**
	 * Converts the controller's mask to the dialog's item order before opening it with the four
	 * time controls. For example, stored mask 5 (bits 1 and 4) becomes selection 3, which ticks
	 * items "5 + 2" and "10 + 0".
	 */
	public void showCustomTimeDialog() {
		int option = matchManager.getState();
		// Bits 2 and 4 are swapped between the stored mask and the dialog's item order.
		int selects = 0;
		if ((option & 1) != 0) {
			selects |= 1;
		}
		if ((option & 4) != 0) {
			selects |= 2;
		}
		if ((option & 2) != 0) {
			selects |= 4;
		}
		if ((option & 8) != 0) {
			selects |= 8;
		}
		// The same request code is checked in onActivityResult to recognise this dialog's result.
		MultiChoiceItemsActivity.start(this, 2131296303,
				"设置自定义匹配时制", selects,
				"*匹配 “积分赛[自定义]” 时，平台将会根据你所选时制进行匹配",
				new String[] { "5 + 2", "10 + 0", "15 + 10", "30 + 15" }, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result leaves the controller untouched; data is read only for a
		// non-cancelled result with this request code.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 2131296303) {
				int selects = data.getIntExtra("select", 0);
				// Reverses the swap from showCustomTimeDialog; for example, selection 2 ("10 + 0")
				// becomes option bit 4.
				int option = 0;
				if ((selects & 1) != 0) {
					option |= 1;
				}
				if ((selects & 2) != 0) {
					option |= 4;
				}
				if ((selects & 4) != 0) {
					option |= 2;
				}
				if ((selects & 8) != 0) {
					option |= 8;
				}
				matchManager.setStateValue(option);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.backButton) {
			onBackPressed();
		} else {
			// Every view routed here other than the back button is a match panel whose Integer tag
			// was set in loadData.
			int option = ((Integer) view.getTag()).intValue();
			// Order matters: option 5 with state 0 opens the custom dialog first, a repeat tap on
			// the pending option cancels it and restores the labels, and any other tap stores the
			// option and closes.
			if (option == 5 && matchManager.getState() == 0) {
				showCustomTimeDialog();
			} else if (matchManager.isPending()
					&& matchManager.getStateValue() == option) {
				matchManager.resetState();
				showMatching(0);
			} else {
				matchManager.setStateOption(option);
				onBackPressed();
			}
		}
	}

	@Override
	protected void onResume() {
		// On each resume with no match pending, every label is reset, so a match that ended while
		// this screen was paused no longer shows as matching.
		if (!matchManager.isPending()) {
			showMatching(0);
		}
		super.onResume();
	}
}
