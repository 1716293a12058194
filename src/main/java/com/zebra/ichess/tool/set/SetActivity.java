/*
 * Settings screen: it shows switches, engine options, match time controls, board colors and the
 * star usage bar, and lets the user change them. Each option row opens a choice dialog for result,
 * using a view id as the request code. onActivityResult stores the picked index through
 * AppSettings2 or GameController, then reads the stored value back to refresh the label. Switch
 * changes go through the shared SetCheckListener. A starMaxAction broadcast refreshes the usage
 * bar through handleIntent.
 */
package com.zebra.ichess.tool.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.WelcomeActivity;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.social.friend.FriendEditorActivity;
import com.zebra.ichess.tool.gold.DailogStarBuyActivity;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.util.dailog.MultiChoiceItemsActivity;
import com.zebra.ichess.util.dailog.SingleChoiceItemsActivity;
import com.zebra.ichess.widget.SmartSwitchButton;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {
	/**
	 * Labels are indexed by the stored analysis line index and speed mode. Both lists have four
	 * entries, so a stored index outside 0 to 3 would throw when shown.
	 */
	private static final String[] accuracyLevels = { "较低", "适中", "较高", "极高" };
	private static final String[] speedModes = { "极速分析", "快速分析", "标准分析", "深度分析" };
	private View backButton, friendRow, starBuyRow, matchTimeRow, skinRow, boardRow, analysisRow, threadRow,
			memoryRow, speedRow, mistakeRow, aboutRow, logoutRow, boardColorLight, boardColorDark;
	private TextView titleText, matchTimeText, pieceFontText, usageText, accuracyText, threadText, memoryText,
			speedText, mistakeText;
	private SmartSwitchButton soundSwitch, vibrateSwitch, hintSwitch, showMovesSwitch, autoSaveSwitch, coordinateSwitch,
			tipsSwitch;
	private ProgressBar usageBar;

	/**
	 * One listener instance serves all seven switches and tells them apart by view id.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new SetCheckListener(this);

	public static void start(Context context) {
		context.startActivity(new Intent(context, SetActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.gs_tool_set);

		titleText = (TextView) findViewById(R.id.title);
		backButton = findViewById(R.id.back);
		soundSwitch = (SmartSwitchButton) findViewById(R.id.sound);
		vibrateSwitch = (SmartSwitchButton) findViewById(R.id.vibrate);
		hintSwitch = (SmartSwitchButton) findViewById(R.id.hint);
		showMovesSwitch = (SmartSwitchButton) findViewById(R.id.showMoves);
		autoSaveSwitch = (SmartSwitchButton) findViewById(R.id.autoSave);
		coordinateSwitch = (SmartSwitchButton) findViewById(R.id.coordinate);
		tipsSwitch = (SmartSwitchButton) findViewById(R.id.tips);
		pieceFontText = (TextView) findViewById(R.id.pieceFont);
		usageText = (TextView) findViewById(R.id.usage);
		accuracyText = (TextView) findViewById(R.id.accuracy);
		threadText = (TextView) findViewById(R.id.thread);
		memoryText = (TextView) findViewById(R.id.memory);
		speedText = (TextView) findViewById(R.id.speed);
		mistakeText = (TextView) findViewById(R.id.mistake);
		matchTimeText = (TextView) findViewById(R.id.matchTime);

		friendRow = findViewById(R.id.friendRow);
		matchTimeRow = findViewById(R.id.matchTimeRow);
		starBuyRow = findViewById(R.id.starBuyRow);
		skinRow = findViewById(R.id.skinRow);
		boardRow = findViewById(R.id.boardRow);
		analysisRow = findViewById(R.id.analysisRow);
		threadRow = findViewById(R.id.threadRow);
		memoryRow = findViewById(R.id.memoryRow);
		speedRow = findViewById(R.id.speedRow);
		mistakeRow = findViewById(R.id.mistakeRow);
		aboutRow = findViewById(R.id.aboutRow);
		logoutRow = findViewById(R.id.logoutRow);
		boardColorLight = findViewById(R.id.board1);
		boardColorDark = findViewById(R.id.board2);
		usageBar = (ProgressBar) findViewById(R.id.bar);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Only starMaxAction is handled here; the counter and bar get the same values
		// initListeners uses.
		if (intent.getAction().equals(BroadcastHelper.starMaxAction)) {
			usageText.setText(application.getStarCount() + " / " + application.getStarMax());
			usageBar.setMax(application.getStarMax());
			usageBar.setProgress(application.getStarCount());
		}
	}

	@Override
	protected void initListeners() {
		titleText.setText("设置");

		// Switches are paired with settings by the getters below, not by their names; for example,
		// the vibrate switch shows isCoordEnabled. SetCheckListener writes back with the same
		// pairing, so both places must change together.
		soundSwitch.setCheckedState(AppSettings2.isSoundEnabled());
		vibrateSwitch.setCheckedState(AppSettings2.isCoordEnabled());
		hintSwitch.setCheckedState(AppSettings2.isMoveEnabled());
		showMovesSwitch.setCheckedState(AppSettings2.isDeleteEnabled());
		autoSaveSwitch.setCheckedState(AppSettings2.isGameSkinEnabled());
		coordinateSwitch.setCheckedState(AppSettings2.isWatchSkinEnabled());
		tipsSwitch.setCheckedState(AppSettings2.isChessEnabled());

		// Match time state is a bit set: 0x1 is 5+2, 0x4 is 10+0, 0x2 is 15+10 and 0x8 is 30+15.
		// For example, state 0x5 gives " [5+2] [10+0]", and state 0 leaves the label empty.
		int state = GameController.getInstance().getState();
		String str = (state & 0x1) != 0 ? " [5+2]" : "";
		str += (state & 0x4) != 0 ? " [10+0]" : "";
		str += (state & 0x2) != 0 ? " [15+10]" : "";
		str += (state & 0x8) != 0 ? " [30+15]" : "";
		matchTimeText.setText(str);

		// The piece font preview uses the current skin typeface, and the two board swatches show
		// the first and second colors of the stored layout.
		pieceFontText.setTypeface(AppSettings2.getSkinTypeface());
		threadText.setText(AppSettings2.getThreadCount() + "");
		memoryText.setText(AppSettings2.getHashSize() + " MB");
		speedText.setText(speedModes[AppSettings2.getMode()]);
		accuracyText.setText(accuracyLevels[AppSettings2.getLineIndex()]);
		mistakeText.setText(AppSettings2.getWrongValue() + " 次");
		boardColorLight.setBackgroundColor(AppSettings2.getBoardLayout0());
		boardColorDark.setBackgroundColor(AppSettings2.getBoardLayout1());

		usageText.setText(application.getStarCount() + " / " + application.getStarMax());
		usageBar.setMax(application.getStarMax());
		usageBar.setProgress(application.getStarCount());
	}

	@Override
	protected void loadData() {
		// registerAction subscribes to starMaxAction, the only action handleIntent reacts to.
		soundSwitch.setOnCheckedChangeListener(checkListener);
		vibrateSwitch.setOnCheckedChangeListener(checkListener);
		hintSwitch.setOnCheckedChangeListener(checkListener);
		showMovesSwitch.setOnCheckedChangeListener(checkListener);
		autoSaveSwitch.setOnCheckedChangeListener(checkListener);
		coordinateSwitch.setOnCheckedChangeListener(checkListener);
		tipsSwitch.setOnCheckedChangeListener(checkListener);

		matchTimeRow.setOnClickListener(this);
		friendRow.setOnClickListener(this);
		backButton.setOnClickListener(this);
		boardRow.setOnClickListener(this);
		skinRow.setOnClickListener(this);
		analysisRow.setOnClickListener(this);
		threadRow.setOnClickListener(this);
		memoryRow.setOnClickListener(this);
		speedRow.setOnClickListener(this);
		mistakeRow.setOnClickListener(this);
		aboutRow.setOnClickListener(this);
		logoutRow.setOnClickListener(this);
		starBuyRow.setOnClickListener(this);
		registerAction(BroadcastHelper.starMaxAction);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes are the ids handed to the dialogs in onClick, plus pieceFontRow from
		// SkinActivity.start. A canceled dialog changes nothing.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case R.id.pieceFontRow:
				pieceFontText.setTypeface(AppSettings2.getSkinTypeface());
				break;

			case R.id.customMatchTime:
				// the dialog lists the time controls in another order than the stored bits
				int select = intent.getIntExtra("select", 0);
				// Dialog bit 0x2 becomes stored 0x4 and dialog 0x4 becomes 0x2; the others stay as
				// they are. For example, a select of 0x2 is stored as 0x4 and shown as " [10+0]".
				int state = ((select & 0x1) != 0 ? 0x1 : 0)
						| ((select & 0x4) != 0 ? 0x2 : 0)
						| ((select & 0x2) != 0 ? 0x4 : 0)
						| ((select & 0x8) != 0 ? 0x8 : 0);
				GameController.getInstance().setStateValue(state);

				// The label is rebuilt from the new state with the same bit meanings as in
				// initListeners.
				String str = (state & 0x1) != 0 ? " [5+2]" : "";
				str += (state & 0x4) != 0 ? " [10+0]" : "";
				str += (state & 0x2) != 0 ? " [15+10]" : "";
				str += (state & 0x8) != 0 ? " [30+15]" : "";
				matchTimeText.setText(str);
				break;

			case R.id.speedRow:
				// The select extra is the chosen row of the four-entry list and defaults to 0 if
				// absent. The value is stored first and then read back, so the label shows what
				// AppSettings2 kept.
				AppSettings2.setMode(intent.getIntExtra("select", 0));
				speedText.setText(speedModes[AppSettings2.getMode()]);
				break;

			case R.id.analysisRow:
				AppSettings2.setLineIndex(intent.getIntExtra("select", 0));
				accuracyText.setText(accuracyLevels[AppSettings2.getLineIndex()]);
				break;

			case R.id.threadRow:
				// Only the index is stored; the number shown comes from getThreadCount, and the
				// memory and mistake rows below work the same way.
				AppSettings2.setThreadIndex(intent.getIntExtra("select", 0));
				threadText.setText(AppSettings2.getThreadCount() + "");
				break;

			case R.id.memoryRow:
				AppSettings2.setHashIndex(intent.getIntExtra("select", 0));
				memoryText.setText(AppSettings2.getHashSize() + " MB");
				break;

			case R.id.mistakeRow:
				AppSettings2.setWrongIndex(intent.getIntExtra("select", 0));
				mistakeText.setText(AppSettings2.getWrongValue() + " 次");
				break;

			case R.id.logoutView:
				// Runs after the logout confirmation: the controller state, main service and
				// platform are cleared, then the welcome screen opens.
				GameController.getInstance().resetState();
				CommandSender.stopMainService();
				application.setPlatform(null);
				startActivity(new Intent(this, WelcomeActivity.class));
				break;

			case R.id.action_board:
				// Colors are re-read from the boardLayouts row for the current board index: column
				// 0 for the first swatch and column 1 for the second.
				boardColorLight.setBackgroundColor(AppSettings2.boardLayouts[AppSettings2.getBoardIndex()][0]);
				boardColorDark.setBackgroundColor(AppSettings2.boardLayouts[AppSettings2.getBoardIndex()][1]);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		case R.id.starBuyRow:
			DailogStarBuyActivity.start(this);
			break;

		case R.id.matchTimeRow:
			// Stored state is converted to the dialog's bit order, the reverse of the swap in
			// onActivityResult, so the dialog receives the current time controls in its own order.
			int state = GameController.getInstance().getState();
			String[] matchs = new String[] { "5 + 2", "10 + 0", "15 + 10", "30 + 15" };
			MultiChoiceItemsActivity.start(this, R.id.customMatchTime, "设置自定义匹配时制",
					((state & 0x1) != 0 ? 0x1 : 0)
							| ((state & 0x4) != 0 ? 0x2 : 0)
							| ((state & 0x2) != 0 ? 0x4 : 0)
							| ((state & 0x8) != 0 ? 0x8 : 0),
					"*匹配 “积分赛[自定义]” 时，平台将会根据你所选时制进行匹配", matchs, true);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.friendRow:
			FriendEditorActivity.start(this);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.skinRow:
			SkinActivity.start(this);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.boardRow:
			BoardActivity.start(this);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.analysisRow:
			SingleChoiceItemsActivity.start(this, view.getId(), getString(R.string.analysis2), AppSettings2.getLineIndex(),
					"*在分析功能中，引擎将会根据校错精度标记出与最优走法相差较大的差错走法(精度越高，标记越细微)", accuracyLevels);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.threadRow:
			// Labels come from the first four entries of threadCounts. The picked row returns as
			// the select index that setThreadIndex stores.
			String[] threads = new String[4];
			for (int i = 0; i < threads.length; i++) {
				threads[i] = AppSettings2.threadCounts[i] + "";
			}
			SingleChoiceItemsActivity.start(this, view.getId(), getString(R.string.thread2), AppSettings2.getThreadIndex(),
					"*多线程运算可提高引擎的思考速度(建议低配手机选择 2 线程)", threads);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.memoryRow:
			// Memory labels append MB to hashSizes entries; the picked row becomes the stored hash
			// index.
			String[] memorys = new String[4];
			for (int i = 0; i < memorys.length; i++) {
				memorys[i] = AppSettings2.hashSizes[i] + " MB";
			}
			SingleChoiceItemsActivity.start(this, view.getId(), getString(R.string.memory2), AppSettings2.getHashIndex(),
					"*引擎思考所占用的空间，空间越大引擎性能越优(建议低配手机选择 20MB)", memorys);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.speedRow:
			SingleChoiceItemsActivity.start(this, view.getId(), getString(R.string.speed2), AppSettings2.getMode(),
					"*在分析功能中，引擎分析的速度模式(速度越慢分析越精确)", speedModes);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.mistakeRow:
			// Mistake labels are wrongValues entries with 次 appended, the same suffix
			// onActivityResult uses for the row text.
			String[] mistakes = new String[4];
			for (int i = 0; i < mistakes.length; i++) {
				mistakes[i] = AppSettings2.wrongValues[i] + " 次";
			}
			SingleChoiceItemsActivity.start(this, view.getId(), "容错次数", AppSettings2.getWrongIndex(),
					"*每道习题允许试错的次数，超出的习题将被收录到错题集", mistakes);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.aboutRow:
			AboutActivity.start(this);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case R.id.logoutRow:
			// This only asks for confirmation; the logout itself runs in onActivityResult under
			// logoutView when the result is not canceled.
			DailogAskActivity.start(this, R.id.logoutView, "确 认", "你确定要退出当前账号吗？");
			break;
		}
	}
}
