/*
 * Shows a text report for one side of an analysed game, followed by a grid of that side's
 * blunders. start copies the chosen side's figures out of GameAnalysisData into Intent extras,
 * together with only the blunders that side made. initListeners reads the extras back and builds
 * the report text. onClick opens BlunderActivity on the list kept in the blunders field, starting
 * at the tapped grid item.
 */
package com.zebra.ichess.analysis;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DailogAnalysisReportActivity extends BaseActivity {
	private TextView titleView;
	private TextView reportText;
	private GridView gridView;
	private ScrollView scrollView;

	List blunders;

	private BaseAdapter gridAdapter = new ReportBlunderAdapter(this);

	/**
	 * When host is true, White's statistics are used; when it is false, Black's are.
	 */
	public static void start(Activity activity, boolean host, String opening, GameAnalysisData data) {
		Intent intent = new Intent(activity, DailogAnalysisReportActivity.class);
		intent.putExtra("opening", opening);
		// The opening score is shifted by 20 and negated for Black, so a stored score of 50 gives
		// 30 for White and -30 for Black.
		intent.putExtra("openScore", host ? data.getOpenScore()-20 : -data.getOpenScore()+20);
		intent.putExtra("exchange", data.getExchange());
		intent.putExtra("blunders", host ? data.getWhiteBlunders() : data.getBlackBlunders());
		intent.putExtra("playScore", host ? data.getWhitePlayScore() : data.getBlackPlayScore());
		intent.putExtra("stockfishCorrect", host ? data.getWhiteStockfishCorrect() : data.getBlackStockfishCorrect());
		intent.putExtra("stockfishTotal", host ? data.getWhiteStockfishTotal() : data.getBlackStockfishTotal());
		intent.putExtra("killCorrect", host ? data.getWhiteKillCorrect() : data.getBlackKillCorrect());
		intent.putExtra("killTotal", host ? data.getWhiteKillTotal() : data.getBlackKillTotal());
		intent.putExtra("endCorrects", host ? data.getWhiteEndCorrects() : data.getBlackEndCorrects());
		intent.putExtra("endTotals", host ? data.getWhiteEndTotals() : data.getBlackEndTotals());
		ArrayList blunders = new ArrayList();
		for (BlunderEntity blunder : (List<BlunderEntity>) data.getBlunders()) {
			// A blunder is counted for the side to move in its position, so only the host side's
			// mistakes are kept.
			if (blunder.getPosition().whiteToMove == host) {
				blunders.add(blunder);
			}
		}
		intent.putParcelableArrayListExtra("list", blunders);
		activity.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_analysis_report);

		titleView = (TextView) findViewById(R.id.activity_title);
		reportText = (TextView) findViewById(R.id.report_text);
		gridView = (GridView) findViewById(R.id.grid_view);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
	}

	@Override
	protected void initListeners() {
		// The title takes nine tenths of the screen width, for example 972 px on a 1080 px screen.
		int width = application.getDisplayMetrics().widthPixels * 9 / 10;
		titleView.setWidth(width);
		titleView.setText("分析报告");

		String opening = getIntent().getStringExtra("opening");
		int openScore = getIntent().getIntExtra("openScore", 0);
		int exchange = getIntent().getIntExtra("exchange", 0);
		int blunderCount = getIntent().getIntExtra("blunders", 0);
		int playScore = getIntent().getIntExtra("playScore", 0);
		int stockfishCorrect = getIntent().getIntExtra("stockfishCorrect", 0);
		int stockfishTotal = getIntent().getIntExtra("stockfishTotal", 0);
		int killCorrect = getIntent().getIntExtra("killCorrect", 0);
		int killTotal = getIntent().getIntExtra("killTotal", 0);
		int[] endCorrects = getIntent().getIntArrayExtra("endCorrects");
		int[] endTotals = getIntent().getIntArrayExtra("endTotals");

		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		StringBuffer buffer = new StringBuffer();
		buffer.append("开局名称：").append(opening);
		// Scores are in hundredths and get an explicit plus sign when not negative: 35 prints as
		// +0.35 and -120 as -1.20.
		buffer.append("\n开局评价分：").append(openScore >= 0 ? "+" : "").append(decimalFormat.format(openScore/100.0));
		buffer.append("\n中局评价分：").append(playScore);
		buffer.append("\n失误个数：").append(blunderCount);
		// Percentages are only added when their total is non-zero, which avoids dividing by zero;
		// 45 correct out of 60 prints as 75.00%.
		if (stockfishTotal != 0) {
			buffer.append("\n引擎吻合度：").append(decimalFormat.format(100.0*stockfishCorrect/stockfishTotal)).append("%");
		}
		if (killTotal != 0) {
			buffer.append("\n将杀准确率：").append(decimalFormat.format(100.0*killCorrect/killTotal)).append("%");
		}
		buffer.append("\n交换倾向：").append(exchange >= 0 ? "+" : "").append(decimalFormat.format(exchange/100.0));
		String[] endNames = {
				"\n王兵残局失误率：", "\n车兵残局失误率：", "\n后兵残局失误率：",
				"\n马兵残局失误率：", "\n象兵残局失误率：", "\n其它残局失误率："
		};
		// Both arrays need at least six entries, in the same order as endNames. The rate is the
		// share of positions not handled correctly, so 3 correct out of 4 prints as 25.00%.
		for (int i = 0; i < 6; ++i) {
			if (endTotals[i] != 0) {
				buffer.append(endNames[i]).append(
						decimalFormat.format(100.0*(endTotals[i]-endCorrects[i])/endTotals[i])).append("%");
			}
		}

		// 失误浏览
		blunders = getIntent().getParcelableArrayListExtra("list");
		// The grid heading is only added when the side made at least one blunder.
		if (!blunders.isEmpty()) {
			buffer.append("\n\n失误浏览：");
		}

		reportText.setText(buffer.toString());

		gridView.setAdapter(gridAdapter);
		gridView.setFocusable(false);
		// Returns to the top once the text and grid are set, so the report opens at its first
		// line.
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	protected void loadData() {
		findViewById(R.id.close_button).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close_button:
			onBackPressed();
			break;

		default:
			// Any other clicked view is a grid item whose tag holds its Integer index in the
			// blunder list, and BlunderActivity starts at that index.
			int index = (Integer)view.getTag();
			BlunderActivity.startWithBlunders(this, "失误浏览", (ArrayList)blunders, index);
			break;
		}
	}
}
