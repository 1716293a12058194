/*
 * Shows the end-of-game summary. start packs the host index, GameEntity, a reason code, score, an
 * addition value and a count into extras. initListeners reads them back to show badges from the
 * entity's flag bits, a result line and a reason built from resultReasons. onClick shares the
 * record, opens analysis or honors, or sends a mode choice. The activity registers with
 * GameController in initViews and detaches in onDestroy; saved and exported let the PGN save and
 * the export each run at most once per instance.
 */
package com.zebra.ichess.game.intent;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.AnalysisReaderActivity;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.HonorActivity;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;

public class IntentResultActivity extends BaseActivity {

	/**
	 * Indexed by the "reason" extra; entries 2 and 4 hold the same text, and entry 13 is empty.
	 */
	private static String[] resultReasons = new String[14];

	static {
		resultReasons[0] = "异常";
		resultReasons[1] = "将杀";
		resultReasons[2] = "认输";
		resultReasons[3] = "超时";
		resultReasons[4] = "认输";
		resultReasons[5] = "掉线";
		resultReasons[6] = "1分钟未走棋";
		resultReasons[7] = "125步和棋";
		resultReasons[8] = "逼和";
		resultReasons[9] = "协议和棋";
		resultReasons[10] = "理论和棋";
		resultReasons[11] = "三次重复局面和棋";
		resultReasons[12] = "50步和棋";
		resultReasons[13] = "";
	}
	
	private TextView titleText;
	private TextView resultText;
	private TextView reasonText;
	private View shareView;
	private Button leftButton;
	private Button rightButton;
	private int hostIndex;
	private View honorView;
	private View analysisView;
	private ImageView[] badgeViews;
	private GameEntity entity;

	/**
	 * Set by saveGamePgn and passed to the analysis screen by the non-player branch of onClick.
	 */
	private String pgnFileName;
	private boolean saved;
	private boolean exported;

	public static void start(Context context, int hostIndex, GameEntity entity,
			int resultReason, int score, int addition, int count) {
		Intent intent = new Intent(context, IntentResultActivity.class);
		intent.putExtra("host", hostIndex);
		intent.putExtra("entity", entity);
		intent.putExtra("reason", resultReason);
		intent.putExtra("score", score);
		intent.putExtra("add", addition);
		intent.putExtra("count", count);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The file name joins the white and black player names with '-', so P1 and P2 give "P1-P2"; a
	 * repeat call does nothing, including the toast.
	 */
	private void saveGamePgn() {
		if (!saved) {
			saved = true;
			pgnFileName = FileUtil.savePgnText(entity.toString(), new StringBuilder(
					String.valueOf(entity.getWhitePlayer()))
					.append('-')
					.append(entity.getBlackPlayer()).toString());
			ChessAppUtils.showLongToastText("已保存至“国象联盟/PGN”文件夹下");
		}
	}

	private void exportGame() {
		if (!exported) {
			exported = true;
			FileUtil.saveGame(entity.toString(), entity.getId());
		}
	}

	@Override
	protected void initViews() {
		GameController.getInstance().setActivity(this);
		// Lets a touch outside a dialog-styled window close the screen.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.layout_game_result);
		titleText = (TextView) findViewById(R.id.text_header_title);
		resultText = (TextView) findViewById(R.id.text_result);
		reasonText = (TextView) findViewById(R.id.text_reason);
		analysisView = findViewById(R.id.btn_analysis);
		shareView = findViewById(R.id.btn_share);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		honorView = findViewById(R.id.badges_layout);
		
		// Slot i is shown or hidden by bit i of the entity flags in initListeners.
		badgeViews = new ImageView[8];
		badgeViews[0] = (ImageView) findViewById(R.id.badge_noncapture_win1);
		badgeViews[1] = (ImageView) findViewById(R.id.badge_noncapture_win2);
		badgeViews[2] = (ImageView) findViewById(R.id.badge_noncapture_win3);
		badgeViews[3] = (ImageView) findViewById(R.id.badge_capture_win1);
		badgeViews[4] = (ImageView) findViewById(R.id.badge_time);
		badgeViews[5] = (ImageView) findViewById(R.id.badge_noncapture_win4);
		badgeViews[6] = (ImageView) findViewById(R.id.badge_defensive);
		badgeViews[7] = (ImageView) findViewById(R.id.badge_capture_win2);
		
	}

	@Override
	protected void initListeners() {
		DisplayMetrics dm = app.getDisplayMetrics();
		// The title width is 90% of the screen width, so 1080 px gives 972.
		titleText.setWidth(dm.widthPixels * 9 / 10);
		hostIndex = getIntent().getIntExtra("host", 0);
		entity = getIntent().getParcelableExtra("entity");
		int badgeMap = entity.getFlags();
		// Flags 5 (binary 101) show slots 0 and 2 and hide the rest.
		for (int i = 0; i < 8; i++) {
			badgeViews[i].setVisibility(((badgeMap >> i) & 1) == 0 ? View.GONE
					: View.VISIBLE);
		}

		int result = entity.getResult();
		int type = entity.getType();
		int resultReason = getIntent().getIntExtra("reason", 0);
		int score = getIntent().getIntExtra("score", 0);
		int addition = getIntent().getIntExtra("add", 0);
		int count = getIntent().getIntExtra("count", 0);
		String reason;

		// Checkmate names white when result is 1, else black. Codes below 7 name black when result
		// is 1, else white. Stalemate picks a player from the low bit of hash byte 32, and the
		// remaining codes show the text alone.
		if (resultReason == 1) // checkmate
			reason = (result == 1 ? entity.getWhitePlayer() : entity
					.getBlackPlayer()) + "的" + resultReasons[resultReason];
		else if (resultReason < 7) // normal reasons
			reason = (result == 1 ? entity.getBlackPlayer() : entity
					.getWhitePlayer()) + resultReasons[resultReason];
		else if (resultReason == 8) // stalemate
			reason = ((entity.getHash()[32] & 1) == 1 ? entity.getWhitePlayer()
					: entity.getBlackPlayer())
					+ "的" + resultReasons[resultReason];
		else
			reason = resultReasons[resultReason]; // other draws

		// Host index 0 or 1 is a player view: result 3 is a draw, and a result equal to hostIndex
		// + 1 is a win, for example hostIndex 1 with result 2.
		if (hostIndex == 0 || hostIndex == 1) {
			resultText.setText((result == 3 ? "平局" : result == (hostIndex + 1) ? "胜利"
					: "失败"));
			resultText.setTextColor(getResources().getColor(
					result == 3 ? R.color.draw_fg
							: result == (hostIndex + 1) ? R.color.win_fg
									: R.color.alert_fg));
			// Score 1500 with addition 12 gives "1500 [+12]"; with -8 it gives "1500 [-8]", and 0
			// gives "[+0]".
			String scoreNum = score + " [" + (addition >= 0 ? "+" : "")
					+ addition + "]";
			// For type 8192, a count above 8 appends the score; a count below 8 replaces the
			// reason with the games left (count 5 gives 3); exactly 8 shows the score alone.
			if (type == 8192) {
				if (count > 8)
					reason += " " + scoreNum;
				else if (count < 8)
					reason = "还剩 " + (8 - count) + " 场定级赛";
				else
					reason = "定级完成，等积分：" + score;
			} else if (type == 8195 || type == 8196 || type == 8198) {
				reason += " " + scoreNum;
			}
		} else {
			// Any other host index shows the result by code only and hides both mode buttons.
			resultText.setText(result == 3 ? "平局" : result == 1 ? "白胜" : "黑胜");
			resultText.setTextColor(getResources().getColor(R.color.text_default));
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}
		reasonText.setText(reason);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.badges_layout:
			HonorActivity.start(this);
			break;
		case R.id.btn_share:
			// Players share with the last flag true only for host index 0; other viewers first
			// export and save the PGN, then share with true.
			if (hostIndex == 0 || hostIndex == 1) {
				ChessAppUtils.shareGameRecord(
						entity.getId(),
						new StringBuilder(String.valueOf(entity.getWhitePlayer()))
								.append(" vs ").append(entity.getBlackPlayer())
								.toString(), entity.toString(),
						entity.toGameRecord(), hostIndex == 0 ? true : false);
			} else {
				exportGame();
				saveGamePgn();
				ChessAppUtils.shareGameRecord(
						entity.getId(),
						new StringBuilder(String.valueOf(entity.getWhitePlayer()))
								.append(" vs ").append(entity.getBlackPlayer())
								.toString(), entity.toString(),
						entity.toGameRecord(), true);
			}
			finish();
			break;
		case R.id.btn_analysis:
			// Players open the stored file under gameDir named by the entity id; others save the
			// PGN first so pgnFileName is set.
			if (hostIndex == 0 || hostIndex == 1) {
				AnalysisReaderActivity.start(this, entity.getTournamentName(),
						FileUtil.gameDir + entity.getId() + ".pgn",
						entity.toString(), entity.getFlags());
			} else {
				saveGamePgn();
				AnalysisReaderActivity.start(this, new StringBuilder(
						String.valueOf(entity.getWhitePlayer()))
						.append('-').append(entity.getBlackPlayer())
						.toString(), pgnFileName, entity.toString(),
						entity.getFlags());
			}
			finish();
			break;
		case R.id.btn_left:
			// Both buttons are disabled so only one choice is sent; the picked one is recolored,
			// and its value, 1 or 2, goes to sendModeSelectAlt.
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);
			leftButton.setTextColor(getResources().getColor(R.color.alert_fg));
			CommandSender.sendModeSelectAlt(1);
			break;
		case R.id.btn_right:
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);
			rightButton.setTextColor(getResources().getColor(R.color.alert_fg));
			CommandSender.sendModeSelectAlt(2);
			break;
		}
	}

	@Override
	protected void loadData() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		analysisView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		honorView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with setActivity in initViews.
		GameController.getInstance().detachActivity();
		super.onDestroy();
	}

}
