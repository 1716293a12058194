/*
 * Displays a player-analysis screen: a rating line chart, stacked win/draw/loss bars by opponent
 * rating and by game type, colour pie charts, an ability radar and numeric score texts, all fed
 * from one PlayerAnalysisData held in stats. Work is driven by broadcasts: initData shows a
 * loading dialog and resumes GameListManager loading, and handleIntent reacts to game-load and
 * analysis-progress actions by refilling stats and redrawing. The first full load runs
 * analyzePlayer and fillStatistics once, guarded by analysisStarted. Later analysis broadcasts
 * refresh only the score texts and progress. The Back button pauses loading and stops a running
 * analysis.
 */
package com.zebra.ichess.analysis;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.Legend.LegendPosition;
import com.github.mikephil.charting.utils.LimitLine;
import com.github.mikephil.charting.utils.XLabels.XLabelPosition;
import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.game.GameListManager;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.LoadingDialog;
import com.zebra.ichess.util.TimeFormatter;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.util.dailog.DailogInfoActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AnalysisPlayerActivity extends BaseActivity implements
		DataChangeListener {

	/**
	 * X-axis labels for the bar chart built from stats.getLevels(): row i of that data is drawn at
	 * ratingLabels[i], so the 13 labels, including the blank first one, line up with the rows by
	 * index.
	 */
	private static final String[] ratingLabels = { "", "1000", "1100", "1200",
			"1300", "1400", "1500", "1600", "1700", "1800", "1900", "2000",
			"2200" };
	/**
	 * X-axis labels for the bar chart built from stats.getTypes(), matched to the data rows by
	 * index. Unlike most arrays here it is package-visible.
	 */
	static final String[] timeControlNames = { "5+2", "10+0", "15+10", "30+15",
			"友谊", "快棋", "盲棋", "960", "赛事" };
	static final String[] levelNames = { "初学者", "五级棋手", "四级棋手", "三级棋手",
			"二级棋手", "一级棋手", "五级棋士", "四级棋士", "三级棋士", "二级棋士", "一级棋士",
			"候补大师", "大师" };;
	/**
	 * Names for the six endgame classes, indexed the same way as stats.getEndRateAt(0..5);
	 * shareChart picks from it by the index of the lowest and highest non-zero rate.
	 */
	private static final String[] endgameNames = { "王兵残局", "车兵残局",
			"后兵残局", "马兵残局", "象兵残局", "其它残局" };
	/**
	 * Names of the six abilities in the order shareChart builds its percentScore array: white
	 * opening, black opening, middlegame, stability, endgame, mate. The picked index must keep
	 * meaning the same ability in both places.
	 */
	private static final String[] abilityNames = { "执白开局", "执黑开局", "中局能力",
			"稳定性", "残局能力", "将杀能力" };
	/**
	 * Radar axis labels, in the order drawRadarChart adds its entries: stability (blunders), mate
	 * (kill rate), endgame, middlegame (play score), white opening, black opening. Reordering one
	 * without the other mislabels the radar.
	 */
	private static final String[] radarLabels = { " 稳定性 ", "将杀能力",
			"残局能力", "中局能力", "执白开局", "执黑开局" };

	/**
	 * Always renders two decimals, for example 3 becomes "3.00" and -0.256 becomes "-0.26"; it
	 * supplies its own minus sign, so callers add only "+".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private View backButton;
	private TextView titleText;
	private LineChart lineChart;
	private BarChart ratingBarChart;
	private BarChart timeBarChart;

	private ProgressBar progressBar;
	private Button actionButton;

	TextView ratingText;
	private TextView levelText;
	private TextView accuracyText;
	TextView dateText;

	private PieChart whitePieChart;
	private PieChart blackPieChart;
	private TextView ratingValueText;
	private TextView openWhiteScoreText;
	private TextView openBlackScoreText;
	private TextView infoText;
	private TextView blunderCountText;
	private TextView exchangeTrendText;
	private TextView middlegameScoreText;
	private TextView matchRateText;
	private TextView killRateText;
	private TextView progressText;
	private TextView whiteWinText;
	private TextView whiteLossText;
	private TextView whiteDrawText;
	private TextView blackWinText;
	private TextView blackLossText;
	private TextView blackDrawText;

	private RadarChart radarChart;

	private View openWhiteLayout;
	private View ecoBlackLayout;
	private View ecoWhiteLayout;

	private View openBlackLayout;
	private View friendLayout;
	private View openHelpButton;
	private View middlegameHelpButton;
	private View endgameHelpButton;
	private View paramHelpButton;
	private View payLayout;

	private ImageView opponentAvatar;
	private ImageView shareButton;
	private TextView unlockText;
	private TextView scoreText;
	private TextView daysText;
	private TextView winsText;
	private TextView winCountText;
	private TextView roundsText;
	private TextView daysSinceText;

	private View blunderRow0;
	private TextView abilityPercentText0;
	private View blunderRow1;
	private View blunderRow2;
	private View blunderRow3;
	private View blunderRow4;
	private View blunderRow5;
	private View blunderRow6;
	private View blunderRow7;
	private TextView abilityPercentText1;
	private TextView abilityPercentText2;
	private TextView abilityPercentText3;
	private TextView abilityPercentText4;
	private TextView abilityPercentText5;
	

	private LoadingDialog loadingDialog;

	/**
	 * Holds the statistics shown on screen; created empty in initData, then filled in place by
	 * GameListManager.analyzePlayer and fillStatistics before each redraw. Package-visible, like
	 * drawEloChart, ratingText and dateText.
	 */
	PlayerAnalysisData stats;
	/**
	 * The GameListManager singleton, set in initData; handleIntent, onClick and onBackPressed all
	 * assume it is non-null.
	 */
	private GameListManager analyzer;
	/**
	 * Set the first time a full load arrives, so the full analyze-and-draw sequence in
	 * handleIntent runs at most once per activity.
	 */
	private boolean analysisStarted = false;

	/**
	 * Opens this screen with an explicit intent and no extras.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context,
				AnalysisPlayerActivity.class));
	}

	/**
	 * Draws one point per day ending today, with eloData[0] as today's value and higher indices
	 * going back in time. With pivotIndex == -1 the level text shows today's rating; otherwise a
	 * vertical marker is added at that index and the text shows that day's date and rating. A
	 * negative rating is shown as the unrated label.
	 */
	void drawEloChart(int[] eloData, int pivotIndex) {
		int color = getResources().getColor(2131165199);
		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yValsLine = new ArrayList<Entry>();

		Calendar calendar = Calendar.getInstance();
		// Moves the calendar back to the first plotted day: with 30 values it goes back 29 days,
		// so the last point falls on today.
		calendar.add(Calendar.DAY_OF_YEAR, -eloData.length + 1);

		// Fills the chart left to right from the oldest value, so index i takes eloData[length - 1
		// - i]; with length 3, point 0 is eloData[2] and point 2 is eloData[0]. Each label is
		// month.day, and the calendar advances one day per point.
		for (int i = 0; i < eloData.length; i++) {
			yValsLine.add(new Entry(eloData[eloData.length - i - 1], i));
			xVals.add("" + (calendar.get(Calendar.MONTH) + 1) + "."
					+ calendar.get(Calendar.DAY_OF_MONTH));
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		LineDataSet setLine = new LineDataSet(yValsLine, "line");
		setLine.setLineWidth(1.5f);
		setLine.setDrawCubic(true);
		setLine.setColor(color);
		setLine.setDrawCircles(false);
		lineDataSets.add(setLine);
		LineData linedata = new LineData(xVals, lineDataSets);
		// Rounds the y range out to multiples of 50 with at least 10 of margin: min 1523 gives
		// (1513 / 50) * 50 = 1500; max 1687 gives (1697 / 50) * 50 + 50 = 1700. Integer division
		// truncates toward zero, so a min of -1 yields 0.
		int minY = ((int) (linedata.getYMin() - 10f) / 50) * 50;
		int maxY = ((int) (linedata.getYMax() + 10) / 50) * 50 + 50;
		lineChart.setYRange(minY, maxY, false);

		// -1 means no day is selected, so the text shows the newest value, eloData[0].
		if (pivotIndex == -1) {
			this.levelText.setText(String.format("等级分 [ %s ]",
					eloData[0] >= 0 ? eloData[0] : "待定级"));
		} else {
			// Three points share the x index pivotIndex, at 3000, the day's value and -1000, so
			// the second data set draws a vertical line through the selected day with a circle on
			// the real value. The y range was already computed from the daily values before this
			// set is added.
			ArrayList<Entry> yValsPoint = new ArrayList<Entry>();
			yValsPoint.add(new Entry(3000, pivotIndex));
			yValsPoint.add(yValsLine.get(pivotIndex));
			yValsPoint.add(new Entry(-1000, pivotIndex));

			LineDataSet setPoint = new LineDataSet(yValsPoint, "point");
			setPoint.setDrawCircles(true);
			setPoint.setColor(getResources().getColor(2131165187));
			setPoint.setCircleColor(color);
			setPoint.setCircleSize(2f);
			lineDataSets.add(setPoint);
			// After the loop the calendar sits one day past the last point, that is, start + size.
			// Adding pivotIndex - size lands on start + pivotIndex: with 30 points and pivot 5 it
			// moves back 25 days to the sixth plotted day.
			calendar.add(Calendar.DAY_OF_YEAR, pivotIndex - xVals.size());
			int data = (int) yValsLine.get(pivotIndex).getVal();
			this.levelText.setText("" + (calendar.get(Calendar.MONTH) + 1) + "月"
							+ calendar.get(Calendar.DAY_OF_MONTH) + "日 [ "
							+ (data < 0 ? "待定级" : Integer.toString(data)) + " ] ");
		}
		// Clearing first drops the previous data sets before the new LineData is attached.
		lineChart.clear();
		lineChart.setData(linedata);
	}

	/**
	 * Expects data to hold at least three counts in win, loss, draw order, matching the labels set
	 * in updateStatTexts. With no games it shows a single full slice with values hidden instead of
	 * dividing by zero.
	 */
	private void drawPieChart(int[] data, PieChart pieChart) {
		int totalCount = data[0] + data[1] + data[2];
		if (totalCount != 0) {
			ArrayList<Entry> entries = new ArrayList<Entry>();
			// Example: counts 2, 1, 0 give 2000 / 3 = 666, which is 66.6, and 1000 / 3 = 333,
			// which is 33.3. Integer division drops the remainder, so the slices can sum slightly
			// under 100.
			for (int i = 0; i < 3; i++) {
				// integer percent with one decimal place
				entries.add(new Entry(data[i] * 1000 / totalCount / 10f,
						i));
			}
			PieDataSet set = new PieDataSet(entries, "");
			// Colour resource ids, resolved through the Context passed to setColors; they are the
			// same three resources the bar charts use, in the order win, loss, draw.
			int[] colors = new int[] { 2131165201, 2131165199,
					2131165205 };
			set.setColors(colors, this);
			// Three blank x labels, so slices carry only their values and no names.
			PieData linedata = new PieData(new String[] { "", "", "" }, set);
			pieChart.setDrawYValues(true);
			pieChart.clear();
			pieChart.setData(linedata);
		} else {
			// Placeholder for a colour with no games: one entry of value 1 in one colour fills the
			// whole pie.
			ArrayList<Entry> entries = new ArrayList<Entry>();
			entries.add(new Entry(1, 0));
			PieDataSet set = new PieDataSet(entries, "");
			set.setColors(new int[] { 2131165188 }, this);
			PieData linedata = new PieData(new String[] { "" }, set);
			pieChart.setDrawYValues(false);
			pieChart.clear();
			pieChart.setData(linedata);
		}
	}

	/**
	 * Turns each row data[i][0..2] into a stacked bar at x index i, labelled by ratingLabels[i].
	 * Each row needs at least three values, and there should be no more rows than labels.
	 */
	private void drawRatingBar(int[][] data) {
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		for (int i = 0; i < data.length; i++) {
			float[] values = new float[3];
			for (int j = 0; j < 3; j++)
				values[j] = data[i][j];
			entries.add(new BarEntry(values, i));
		}
		BarDataSet set;
		set = new BarDataSet(entries, "");
		// Stack order is draw, loss, win, and the colours below follow the same order, so
		// data[i][0] is drawn as a draw.
		String label[] = new String[] { "平", "负", "胜" };
		set.setStackLabels(label);
		set.setColors(new int[] {
				getResources().getColor(2131165205),
				getResources().getColor(2131165199),
				getResources().getColor(2131165201) });
		ratingBarChart.clear();
		ratingBarChart.setData(new BarData(ratingLabels, set));
		// The legend is styled only after setData and only if the chart returns one.
		Legend legend = ratingBarChart.getLegend();
		if (legend != null) {
			legend.setPosition(LegendPosition.BELOW_CHART_CENTER);
			legend.setTextColor(getResources().getColor(
					2131165197));
		}
	}

	/**
	 * Same stacking as drawRatingBar, but rows come from stats.getTypes() and are labelled with
	 * timeControlNames by index.
	 */
	private void drawTimeBar(int[][] data) {
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		for (int i = 0; i < data.length; i++) {
			float[] values = new float[3];
			for (int j = 0; j < 3; j++)
				values[j] = data[i][j];
			entries.add(new BarEntry(values, i));
		}
		BarDataSet set;
		set = new BarDataSet(entries, "");
		String label[] = new String[] { "平", "负", "胜" };
		set.setStackLabels(label);
		set.setColors(new int[] {
				getResources().getColor(2131165205),
				getResources().getColor(2131165199),
				getResources().getColor(2131165201) });
		timeBarChart.clear();
		timeBarChart.setData(new BarData(timeControlNames, set));
		Legend legend = timeBarChart.getLegend();
		if (legend != null) {
			legend.setPosition(LegendPosition.BELOW_CHART_CENTER);
			legend.setTextColor(getResources().getColor(
					2131165197));
		}
	}

	/**
	 * Refreshes the radar and the score texts from stats. It runs after fillStatistics has updated
	 * stats, on the first full load and on every analysis-entity broadcast.
	 */
	private void updateScoreTexts() {

		drawRadarChart();

		// Non-negative scores get an explicit "+": 0.5 shows as "+0.50", while -0.25 already shows
		// as "-0.25" from the format.
		openWhiteScoreText.setText((stats.getWhiteOpenScore() >= 0 ? "+" : "")
				+ decimalFormat.format(stats.getWhiteOpenScore()));
		openBlackScoreText.setText((stats.getBlackOpenScore() >= 0 ? "+" : "")
				+ decimalFormat.format(stats.getBlackOpenScore()));
		accuracyText.setText(decimalFormat.format(stats.getPlayScore()));
		blunderCountText.setText(decimalFormat.format(stats.getBlunder()) + "个");
		exchangeTrendText.setText(decimalFormat.format(stats.getStockfishRate()) + "%");
		middlegameScoreText.setText((stats.getExchange() >= 0 ? "+" : "")
				+ decimalFormat.format(stats.getExchange()));
		matchRateText.setText(decimalFormat.format(stats.getTotalEndRate()) + "%");
		killRateText.setText(decimalFormat.format(stats.getKillRate()) + "%");

		// The six endgame-rate views follow getEndRateAt indices 0 to 5, the same order as
		// endgameNames.
		abilityPercentText0.setText(decimalFormat.format(stats.getEndRateAt(0)) + "%");
		abilityPercentText1.setText(decimalFormat.format(stats.getEndRateAt(1)) + "%");
		abilityPercentText2.setText(decimalFormat.format(stats.getEndRateAt(2)) + "%");
		abilityPercentText3.setText(decimalFormat.format(stats.getEndRateAt(3)) + "%");
		abilityPercentText4.setText(decimalFormat.format(stats.getEndRateAt(4)) + "%");
		abilityPercentText5.setText(decimalFormat.format(stats.getEndRateAt(5)) + "%");

	}

	/**
	 * Fills the count-type texts and all charts except the radar from stats. It is called once
	 * with empty stats from initData and again after analyzePlayer in handleIntent. The suffixes
	 * are the units of each value: rounds, points, wins or days.
	 */
	private void updateStatTexts() {
		
		this.scoreText.setText(Integer.toString(stats.getAverageDraw()) + "回合");
		this.daysText.setText(Integer.toString(stats.getMaxScore()) + "分");

		this.winsText.setText(Integer.toString(stats.getMaxCountineWins()) + "胜");
		this.winCountText.setText(Integer.toString(stats.getMaxDayWins()) + "胜");

		// Subscribes this activity to FriendManager updates for the player id from getHighPlayer,
		// so onDataChanged can load that player's avatar once the data arrives. The subscription
		// is removed in onDestroy.
		FriendManager.getInstance().addListener(stats.getHighPlayer(), this);
		this.roundsText.setText(Integer.toString(stats.getTotalDays()) + "天");
		this.daysSinceText.setText(Integer.toString(stats.getCountineDays()) + "天");

		this.ratingValueText.setText(String.format("[%d]", stats.getHighPlayerScore()));
		// -1 draws the rating line with no marker and sets the level text to the newest rating.
		drawEloChart(stats.getScores(), -1);
		drawRatingBar(stats.getLevels());
		drawTimeBar(stats.getTypes());
		drawPieChart(stats.getWhitePie(), this.whitePieChart);
		drawPieChart(stats.getBlackPie(), this.blackPieChart);
		// Pie arrays are read as index 0 wins, 1 losses and 2 draws, the same order drawPieChart
		// colours them.
		this.whiteWinText.setText(String.format("胜 %d", stats.getWhitePie()[0]));
		this.whiteLossText.setText(String.format("负 %d", stats.getWhitePie()[1]));
		this.whiteDrawText.setText(String.format("平 %d", stats.getWhitePie()[2]));
		this.blackWinText.setText(String.format("胜 %d", stats.getBlackPie()[0]));
		this.blackLossText.setText(String.format("负 %d", stats.getBlackPie()[1]));
		this.blackDrawText.setText(String.format("平 %d", stats.getBlackPie()[2]));
	}

	
	@Override
	public void onDataChanged() {
		// Only ids above zero are looked up; otherwise the avatar view is left unchanged.
		if (stats.getHighPlayer() > 0) {
			Friend opponent = FriendManager.getInstance().getFriend(stats.getHighPlayer());
			ChessAppUtils.displayPrimaryImage(opponent.getPortrait(), opponentAvatar);
		}
	}

	/**
	 * Builds a share link whose query parameters carry the user's own profile figures (a*), six
	 * ability percentages and their strongest and weakest names (b*), record figures (c*),
	 * middlegame and endgame rates (d*), opening scores with win percentages per colour (e*) and
	 * per-class endgame rates (f*). It then hands the link to ChessAppUtils.share with a title
	 * built from the user's name.
	 */
	private void shareChart() {
		Friend me = FriendManager.getInstance().getSelfInfo();
		StringBuffer param = new StringBuffer(
				"http://www.app-share.example/sharechart.html");
		// base info
		int gamesDrawn = 0;
		// The self profile's counts are summed into gamesDrawn; gamesWon is built from indices 0,
		// 3 and 6, so getStats must have at least seven entries.
		int[] gameCountArray = me.getStats();
		for (int i : gameCountArray) {
			gamesDrawn += i;
		}
		// gamesDrawn holds the sum of every entry of getStats, and gamesWon holds the entries
		// at indices 0, 3 and 6.
		int gamesWon = gameCountArray[0] + gameCountArray[3] + gameCountArray[6];
		// a2 is the URL-encoded grade name followed directly by the encoded user name, with no
		// separator. a5 is a whole-number percentage: 7 of 20 gives 700 / 20 = 35, and 0 games
		// gives 0.
		param.append("?a1=").append(me.getUserId()).append("&a2=")
				.append(ChessAppUtils.urlEncode(Friend.gradeName(me.getRating())))
				.append(ChessAppUtils.urlEncode(me.getName())).append("&a3=")
				.append(gamesDrawn).append("&a4=").append(me.getRating())
				.append("&a5=")
				.append(gamesDrawn == 0 ? 0 : gamesWon * 100 / gamesDrawn);

		// Each ability value goes through MoveAnalyzer.winPercent with its own pair of bounds, in
		// the abilityNames order. The radar uses the same value and bounds pairs in radarLabels
		// order.
		int[] percentScore = new int[] {
				MoveAnalyzer.winPercent(stats.getWhiteOpenScore(), 0.4f, -0.4f),
				MoveAnalyzer.winPercent(stats.getBlackOpenScore(), 0.4f, -0.4f),
				MoveAnalyzer.winPercent(stats.getPlayScore(), 85f, 25f),
				MoveAnalyzer.winPercent(stats.getBlunder(), 0.5f, 3.5f),
				MoveAnalyzer.winPercent(stats.getTotalEndRate(), 3f, 7f),
				MoveAnalyzer.winPercent(stats.getKillRate(), 90f, 70f) };

		// Starting max at 0 and min at 100 means any score in 0 to 100 replaces them on the first
		// comparison.
		int maxIndex = 0;
		int minIndex = 0;
		float maxAbility = 0;
		float minAbility = 100f;

		// The comparisons are non-strict, so ties go to the later index: scores 60, 80, 80 pick
		// index 2 as the maximum.
		for (int i = 0; i < 6; i++) {
			if (maxAbility <= percentScore[i]) {
				maxAbility = percentScore[i];
				maxIndex = i;
			}
			if (minAbility >= percentScore[i]) {
				minAbility = percentScore[i];
				minIndex = i;
			}
		}

		// b1 names the highest-scoring ability and b2 the lowest; b3 to b8 carry all six scores in
		// abilityNames order.
		param.append("&b1=").append(ChessAppUtils.urlEncode(abilityNames[maxIndex]))
				.append("&b2=").append(ChessAppUtils.urlEncode(abilityNames[minIndex]))
				.append("&b3=").append(percentScore[0]).append("&b4=")
				.append(percentScore[1]).append("&b5=").append(percentScore[2])
				.append("&b6=").append(percentScore[3]).append("&b7=")
				.append(percentScore[4]).append("&b8=").append(percentScore[5]);

		// c5 looks up the name of the player with id getHighPlayer through FriendManager at share
		// time.
		param.append("&c1=").append(stats.getMaxScore()).append("&c2=")
				.append(stats.getMaxCountineWins()).append("&c3=").append(stats.getMaxDayWins())
				.append("&c4=").append(stats.getHighPlayerScore())
				.append("&c5=")
				.append(ChessAppUtils.urlEncode(FriendManager.getInstance().getFriend(stats.getHighPlayer()).getName()))
				.append("&c6=").append(stats.getTotalDays()).append("&c7=")
				.append(stats.getCountineDays());

		// The same two-decimal format as the on-screen texts, without the "%" suffix.
		param.append("&d1=").append(decimalFormat.format(stats.getBlunder()))
				.append("&d2=").append(decimalFormat.format(stats.getTotalEndRate()))
				.append("&d3=").append(decimalFormat.format(stats.getKillRate()));

		// Win percentages per colour use index 0 of each pie array over its total: 6, 3, 1 gives
		// 60.00. An empty record sends 0.00 instead of dividing by zero.
		int valueArray[] = stats.getWhitePie();
		int denominator = valueArray[0] + valueArray[1] + valueArray[2];
		int valueArray2[] = stats.getBlackPie();
		int denominator2 = valueArray2[0] + valueArray2[1] + valueArray2[2];
		param.append("&e1=").append(stats.getWhiteOpenScore() >= 0 ? "+" : "")
				.append(decimalFormat.format(stats.getWhiteOpenScore()))
				.append("&e2=")
				.append(decimalFormat.format(denominator == 0 ? 0.0
						: valueArray[0] * 100.0 / denominator))
				.append("&e3=").append(stats.getBlackOpenScore() >= 0 ? "+" : "")
				.append(decimalFormat.format(stats.getBlackOpenScore())).append("&e4=")
				.append(decimalFormat.format(denominator2 == 0 ? 0.0
						: 100.0 * valueArray2[0] / denominator2));
		// endgame abilities
		float abilityValueArray[] = new float[6];
		// Starting indices at 0 means that if every endgame rate is zero, f1 and f2 both name
		// endgameNames[0].
		int maxEndIndex = 0;
		int minEndIndex = 0;
		float maxAbilityValue = 0;
		float minAbilityValue = 100f;
		// A rate of exactly 0 is treated as having no data: it is skipped for the min and max
		// picks and sent as "-" below. Rates 0, 4.5, 2.0 give a minimum at index 2 and a maximum
		// at index 1.
		for (int i = 0; i < 6; i++) {
			abilityValueArray[i] = stats.getEndRateAt(i);
			if (abilityValueArray[i] != 0) {
				if (maxAbilityValue <= abilityValueArray[i]) {
					maxAbilityValue = abilityValueArray[i];
					maxEndIndex = i;
				}
				if (minAbilityValue >= abilityValueArray[i]) {
					minAbilityValue = abilityValueArray[i];
					minEndIndex = i;
				}
			}
		}
		// f1 gets the class with the lowest non-zero rate and f2 the highest; f3 to f8 give each
		// class's rate in endgameNames order.
		param.append("&f1=")
				.append(ChessAppUtils.urlEncode(endgameNames[minEndIndex]))
				.append("&f2=")
				.append(ChessAppUtils.urlEncode(endgameNames[maxEndIndex]))
				.append("&f3=")
				.append((abilityValueArray[0] == 0 ? "-" : decimalFormat
						.format(abilityValueArray[0])))
				.append("&f4=")
				.append((abilityValueArray[1] == 0 ? "-" : decimalFormat
						.format(abilityValueArray[1])))
				.append("&f5=")
				.append((abilityValueArray[2] == 0 ? "-" : decimalFormat
						.format(abilityValueArray[2])))
				.append("&f6=")
				.append((abilityValueArray[3] == 0 ? "-" : decimalFormat
						.format(abilityValueArray[3])))
				.append("&f7=")
				.append((abilityValueArray[4] == 0 ? "-" : decimalFormat
						.format(abilityValueArray[4])))
				.append("&f8=")
				.append((abilityValueArray[5] == 0 ? "-" : decimalFormat
						.format(abilityValueArray[5])));

		// The title is the user's name followed by a fixed suffix, and the built URL is passed as
		// the shared content.
		ChessAppUtils.share(FriendManager.getInstance().getSelfInfo().getName()
				+ "的国际象棋实力图", param.toString());
	}

	/**
	 * Plots the six ability percentages in radarLabels order, so entry index i must match
	 * radarLabels[i]. It is called from updateScoreTexts each time stats are refilled.
	 */
	private void drawRadarChart() {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		yVals1.add(new Entry(MoveAnalyzer.winPercent(stats.getBlunder(), 0.5f, 3.5f), 0));
		yVals1.add(new Entry(MoveAnalyzer.winPercent(stats.getKillRate(), 90f, 70f), 1));
		yVals1.add(new Entry(MoveAnalyzer.winPercent(stats.getTotalEndRate(), 3f, 7f), 2));
		yVals1.add(new Entry(MoveAnalyzer.winPercent(stats.getPlayScore(), 85f, 25f), 3));
		yVals1.add(new Entry(MoveAnalyzer.winPercent(stats.getWhiteOpenScore(), 0.4f, -0.4f), 4));
		yVals1.add(new Entry(MoveAnalyzer
				.winPercent(stats.getBlackOpenScore(), 0.4f, -0.4f), 5));

		// A single translucent filled series; fill alpha 32 of 255 keeps the web grid visible
		// beneath it.
		RadarDataSet set1 = new RadarDataSet(yVals1, "");
		set1.setDrawFilled(true);
		set1.setLineWidth(1.5f);
		set1.setColor(getResources().getColor(2131165199));
		set1.setFillColor(getResources().getColor(2131165199));
		set1.setFillAlpha(32);
		RadarData data = new RadarData(radarLabels, set1);
		// A limit line at 80 is added with colour 0, which is fully transparent in Android's ARGB
		// ints, so nothing visible is drawn for it. initListeners adds the same line to the empty
		// placeholder data.
		LimitLine limitLine = new LimitLine(80f);
		limitLine.setLineColor(0);
		data.addLimitLine(limitLine);
		radarChart.clear();
		radarChart.setData(data);
	}

	@Override
	protected void initViews() {
		// Keeps the screen from sleeping while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(2130903043);
		backButton = findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.text_title);
		lineChart = (LineChart) findViewById(R.id.chart_line);
		ratingBarChart = (BarChart) findViewById(R.id.chart_bar_rating);
		timeBarChart = (BarChart) findViewById(R.id.chart_bar_time);
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		actionButton = (Button) findViewById(R.id.btn_action);
		ratingText = (TextView) findViewById(R.id.text_rating);
		levelText = (TextView) findViewById(R.id.text_level);
		accuracyText = (TextView) findViewById(R.id.text_accuracy);
		dateText = (TextView) findViewById(R.id.text_date);
		whitePieChart = (PieChart) findViewById(R.id.chart_pie_white);
		blackPieChart = (PieChart) findViewById(R.id.chart_pie_black);
		ratingValueText = (TextView) findViewById(R.id.text_rating_value);
		openWhiteScoreText = (TextView) findViewById(R.id.text_option_white);
		openBlackScoreText = (TextView) findViewById(R.id.text_option_black);
		infoText = (TextView) findViewById(R.id.text_info);
		blunderCountText = (TextView) findViewById(R.id.text_count_blunder);
		exchangeTrendText = (TextView) findViewById(R.id.text_exchange_trend);
		middlegameScoreText = (TextView) findViewById(R.id.text_score_middlegame);
		matchRateText = (TextView) findViewById(R.id.text_match_rate);
		killRateText = (TextView) findViewById(R.id.text_kill_rate);
		progressText = (TextView) findViewById(R.id.text_progress);
		whiteWinText = (TextView) findViewById(R.id.text_white_win);
		whiteLossText = (TextView) findViewById(R.id.text_white_loss);
		whiteDrawText = (TextView) findViewById(R.id.text_white_draw);
		blackWinText = (TextView) findViewById(R.id.text_black_win);
		blackLossText = (TextView) findViewById(R.id.text_black_loss);
		blackDrawText = (TextView) findViewById(R.id.text_black_draw);
		radarChart = (RadarChart) findViewById(R.id.chart_radar);
		ecoWhiteLayout = findViewById(R.id.layout_eco_white);
		openWhiteLayout = findViewById(R.id.layout_open_white);
		ecoBlackLayout = findViewById(R.id.layout_eco_black);
		openBlackLayout = findViewById(R.id.layout_open_black);
		friendLayout = findViewById(R.id.layout_friend);
		openHelpButton = findViewById(R.id.btn_help_open);
		middlegameHelpButton = findViewById(R.id.btn_help_middlegame);
		endgameHelpButton = findViewById(R.id.btn_help_endgame);
		paramHelpButton = findViewById(R.id.btn_help_param);
		payLayout = findViewById(R.id.layout_pay_entry);
		opponentAvatar = (ImageView) findViewById(R.id.image_friend);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		unlockText = (TextView) findViewById(R.id.text_unlock);
		scoreText = (TextView) findViewById(R.id.text_score);
		daysText = (TextView) findViewById(R.id.text_days);
		winsText = (TextView) findViewById(R.id.text_wins);
		winCountText = (TextView) findViewById(R.id.text_win_count);
		roundsText = (TextView) findViewById(R.id.text_rounds);
		daysSinceText = (TextView) findViewById(R.id.text_days_since);

		blunderRow0 = findViewById(R.id.layout_blunder_0);
		abilityPercentText0 = (TextView) findViewById(R.id.text_ability_percent_0);
		abilityPercentText1 = (TextView) findViewById(R.id.text_ability_percent_1);
		abilityPercentText2 = (TextView) findViewById(R.id.text_ability_percent_2);
		abilityPercentText3 = (TextView) findViewById(R.id.text_ability_percent_3);
		abilityPercentText4 = (TextView) findViewById(R.id.text_ability_percent_4);
		abilityPercentText5 = (TextView) findViewById(R.id.text_ability_percent_5);
		blunderRow1 = findViewById(R.id.layout_blunder_1);
		blunderRow2 = findViewById(R.id.layout_blunder_2);
		blunderRow3 = findViewById(R.id.layout_blunder_3);
		blunderRow4 = findViewById(R.id.layout_blunder_4);
		blunderRow5 = findViewById(R.id.layout_blunder_5);
		blunderRow6 = findViewById(R.id.layout_blunder_6);
		blunderRow7 = findViewById(R.id.layout_blunder_7);

		// The dialog is built here but only shown in initData and dismissed in handleIntent, so
		// this field must be set before either runs.
		loadingDialog = new LoadingDialog(this, "正在同步对局",
				2130968578);

	}

	/**
	 * Dispatches the three broadcast actions registered in loadData. Progress is in hundredths of
	 * a percent out of the 10000 maximum set on the progress bar: 4567 shows as 45.67%, and 10000
	 * or more hides the text and marks the analysis complete.
	 */
	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.gameEntityChangeAction.equals(intent.getAction())) {
			// Game-change broadcasts can arrive while loading is still under way; the full pass
			// waits until isFullyLoaded and then runs only once.
			if (analyzer.isFullyLoaded() && !analysisStarted) {
				analysisStarted = true;
				// Order matters: analyses are loaded, analyzePlayer fills the count and chart
				// fields, those are drawn, then fillStatistics fills the score fields for
				// updateScoreTexts.
				analyzer.loadAnalyses();
				analyzer.analyzePlayer(stats);
				updateStatTexts();
				analyzer.fillStatistics(stats);
				updateScoreTexts();
				// Dumps the filled statistics to the error log with an empty tag.
				Log.e("", stats.toString());
				int percent = analyzer.progressPercent();
				progressBar.setProgress(percent);
				progressText.setText(percent < 10000 ? "进度："
						+ decimalFormat.format(percent / 100f) + "%" : "");
				infoText.setText("");
				actionButton.setText(percent < 10000 ? "开始分析" : "分析完成");
				// The button stays enabled only while analysis is incomplete, so a finished
				// analysis cannot be restarted from here.
				actionButton.setEnabled(percent < 10000);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		} else if (BroadcastHelper.analysisEntityChangeAction.equals(intent
				.getAction())) {
			// Each analysis update refills and redraws only the score side; the charts drawn by
			// updateStatTexts are left as they were.
			analyzer.fillStatistics(stats);
			updateScoreTexts();
			int percent = analyzer.progressPercent();
			progressBar.setProgress(percent);
			progressText.setText(percent < 10000 ? "进度："
					+ decimalFormat.format(percent / 100f) + "%" : "");
			// Shows the broadcast's "info" extra. The button label switches to the in-progress
			// text, but its enabled state is not changed here.
			infoText.setText(intent.getStringExtra("info"));
			actionButton.setText(percent < 10000 ? "分析中..." : "分析完成");
		} else if (BroadcastHelper.analysisInfoChangeAction.equals(intent
				.getAction())) {
			// Info-only updates move the progress display and message without touching stats.
			int percent = analyzer.progressPercent();
			progressBar.setProgress(percent);
			progressText.setText(percent < 10000 ? "进度："
					+ decimalFormat.format(percent / 100f) + "%" : "");
			infoText.setText(intent.getStringExtra("info"));
			actionButton.setText(percent < 10000 ? "分析中..." : "分析完成");
		}
	}

	/**
	 * Configures the static look of every chart and the title and share icon. It must run before
	 * any draw method, since those only replace data.
	 */
	@Override
	protected void initListeners() {
		titleText.setText("数据私教");
		shareButton.setImageResource(2130837784);
		shareButton.setVisibility(View.VISIBLE);
		// Progress values from analyzer.progressPercent use a 0 to 10000 scale, and the bar is
		// sized to match.
		progressBar.setMax(10000);

		// The radar is given an empty data set carrying radarLabels and the hidden 80 limit line,
		// so the axes have labels before the first drawRadarChart call.
		radarChart.setDrawYValues(false);
		radarChart.setDrawYLabels(false);
		radarChart.setDrawXLabels(true);
		radarChart.setDrawLegend(false);
		radarChart.setHighlightEnabled(false);

		radarChart.getXLabels().setTextSize(15f);
		radarChart.getXLabels().setTextColor(
				getResources().getColor(
						2131165187));
		radarChart.setBackgroundColor(0);
		radarChart.setDescription("");
		radarChart.getYLabels().setLabelCount(5);
		radarChart.setTouchEnabled(false);
		radarChart.setRotationAngle(0f);
		radarChart.setWebColor(0xff90caf9);
		radarChart.setWebColorInner(0xffbbdefb);
		radarChart.setWebLineWidth(1f);
		radarChart.setWebLineWidthInner(1f);
		RadarData data = new RadarData(radarLabels, new RadarDataSet(
				new ArrayList<Entry>(), ""));
		LimitLine limitLine = new LimitLine(80f);
		limitLine.setLineColor(0);
		data.addLimitLine(limitLine);
		radarChart.setData(data);

		// The line chart does not start at zero, so the rounded range computed in drawEloChart
		// decides what is shown.
		lineChart.setDrawYValues(false);
		lineChart.setDrawYLabels(true);
		lineChart.setDrawXLabels(true);
		lineChart.setDrawBorder(true);
		lineChart.setDrawLegend(false);
		lineChart.setDrawVerticalGrid(true);
		lineChart.setDrawHorizontalGrid(true);
		lineChart.setDrawGridBackground(false);

		// Highlighting is off, and drag and zoom are off below, yet touch stays enabled, so
		// touches reach the PlayerChartTouchListener attached in loadData.
		lineChart.setHighlightEnabled(false);
		lineChart.setHighlightIndicatorEnabled(false);

		lineChart.getPaint(4).setColor(0x08000000);
		lineChart.getXLabels().setTextColor(
				getResources().getColor(2131165197));
		lineChart.getYLabels().setTextColor(
				getResources().getColor(2131165197));
		lineChart.getXLabels().setPosition(XLabelPosition.BOTTOM);

		lineChart.setBorderColor(getResources().getColor(2131165198));
		lineChart.setGridColor(getResources().getColor(2131165198));
		lineChart.setBorderPositions(new BorderPosition[] {
				BorderPosition.LEFT, BorderPosition.RIGHT,
				BorderPosition.TOP, BorderPosition.BOTTOM });

		lineChart.setStartAtZero(false);
		lineChart.setBackgroundColor(0);
		lineChart.setDescription("");
		// Y-axis labels are formatted by IntegerValueFormatter, built with this activity.
		lineChart.getYLabels().setFormatter(new IntegerValueFormatter(this));

		lineChart.setDragEnabled(false); // 是否可以拖动
		lineChart.setPinchZoom(false);// 缩放
		lineChart.setDoubleTapToZoomEnabled(false);
		lineChart.setTouchEnabled(true);

		ratingBarChart.setDrawYValues(false);
		ratingBarChart.setDrawYLabels(true);
		ratingBarChart.setDrawXLabels(true);
		ratingBarChart.setDrawBorder(true);
		ratingBarChart.setDrawLegend(true);
		ratingBarChart.setDrawVerticalGrid(true);
		ratingBarChart.setDrawHorizontalGrid(true);
		ratingBarChart.setDrawGridBackground(false);
		// Highlighting is enabled so that tapping a bar reports a selection to the value-selected
		// listener set in loadData; the time bar chart is set up the same way.
		ratingBarChart.setHighlightEnabled(true);
		ratingBarChart.setHighlightIndicatorEnabled(true);
		ratingBarChart.getPaint(4).setColor(0x08000000);
		ratingBarChart.getXLabels().setTextSize(8f);
		ratingBarChart.getXLabels().setTextColor(
				getResources().getColor(2131165197));
		ratingBarChart.getYLabels().setTextColor(
				getResources().getColor(2131165197));
		ratingBarChart.getXLabels().setPosition(XLabelPosition.BOTTOM);
		ratingBarChart.setBorderColor(getResources().getColor(2131165184));
		ratingBarChart.setGridColor(getResources().getColor(2131165184));
		ratingBarChart.setDescription("");
		ratingBarChart.getXLabels().setPosition(XLabelPosition.BOTTOM);
		ratingBarChart.setDragEnabled(false); // 是否可以拖动
		ratingBarChart.setPinchZoom(false);// 缩放
		ratingBarChart.setDoubleTapToZoomEnabled(false);
		// Automatic x-label adjustment is off, which keeps every label in place.
		ratingBarChart.getXLabels().setAdjustXLabels(false);
		ratingBarChart.setTouchEnabled(true);

		timeBarChart.setDrawYValues(false);
		timeBarChart.setDrawYLabels(true);
		timeBarChart.setDrawXLabels(true);
		timeBarChart.setDrawBorder(true);
		timeBarChart.setDrawLegend(true);
		timeBarChart.setDrawVerticalGrid(true);
		timeBarChart.setDrawHorizontalGrid(true);
		timeBarChart.setDrawGridBackground(false);
		timeBarChart.setHighlightEnabled(true);
		timeBarChart.setHighlightIndicatorEnabled(true);
		timeBarChart.getPaint(4).setColor(0x08000000);

		timeBarChart.getXLabels().setTextColor(
				getResources().getColor(2131165197));
		timeBarChart.getYLabels().setTextColor(
				getResources().getColor(2131165197));
		timeBarChart.getXLabels().setPosition(XLabelPosition.BOTTOM);
		timeBarChart.getXLabels().setCenterXLabelText(true);
		timeBarChart.setBorderColor(getResources().getColor(2131165184));
		timeBarChart.setGridColor(getResources().getColor(2131165184));
		timeBarChart.setDescription("");

		timeBarChart.getXLabels().setPosition(XLabelPosition.BOTTOM);
		timeBarChart.setDragEnabled(false); // 是否可以拖动
		timeBarChart.setPinchZoom(false);// 缩放
		timeBarChart.setDoubleTapToZoomEnabled(false);
		timeBarChart.setTouchEnabled(true);
		timeBarChart.getXLabels().setAdjustXLabels(false);

		whitePieChart.setDescription("");
		whitePieChart.setDrawLegend(false);
		whitePieChart.setDrawXValues(true);
		// Both pies show percentage values, drawn with small text and no legend.
		whitePieChart.setUsePercentValues(true);// 百分比
		whitePieChart.setTouchEnabled(true);
		whitePieChart.setValueTextSize(8);
		blackPieChart.setDescription("");
		blackPieChart.setDrawLegend(false);
		blackPieChart.setDrawXValues(true);
		blackPieChart.setUsePercentValues(true);// 百分比
		blackPieChart.setTouchEnabled(true);
		blackPieChart.setValueTextSize(8);
	}

	/**
	 * Starts the screen: shows the sync dialog, draws charts from a fresh empty stats, then
	 * resumes game loading. Results come back later as gameEntityChangeAction broadcasts in
	 * handleIntent.
	 */
	@Override
	protected void initData() {
		loadingDialog.show();
		stats = new PlayerAnalysisData();
		// Drawing with empty stats here puts every view into an initial state before any data
		// arrives.
		updateStatTexts();
		this.analyzer = GameListManager.getInstance();
		// Loading is paused again in onBackPressed.
		analyzer.resumeLoading();
	}

	/**
	 * Registers the three broadcast actions that handleIntent handles, and routes every clickable
	 * view to onClick.
	 */
	@Override
	protected void loadData() {
		registerAction(BroadcastHelper.gameEntityChangeAction);
		registerAction(BroadcastHelper.analysisEntityChangeAction);
		registerAction(BroadcastHelper.analysisInfoChangeAction);

		shareButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		openWhiteLayout.setOnClickListener(this);
		ecoWhiteLayout.setOnClickListener(this);
		ecoBlackLayout.setOnClickListener(this);
		openBlackLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
		openHelpButton.setOnClickListener(this);
		middlegameHelpButton.setOnClickListener(this);
		endgameHelpButton.setOnClickListener(this);
		paramHelpButton.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		// Tags 0 to 7 identify the blunder rows; onClick reads the tag back as an Integer and
		// passes it to BlunderPageActivity.
		blunderRow0.setOnClickListener(this);
		blunderRow0.setTag(0);
		blunderRow1.setOnClickListener(this);
		blunderRow1.setTag(1);
		blunderRow2.setOnClickListener(this);
		blunderRow2.setTag(2);
		blunderRow3.setOnClickListener(this);
		blunderRow3.setTag(3);
		blunderRow4.setOnClickListener(this);
		blunderRow4.setTag(4);
		blunderRow5.setOnClickListener(this);
		blunderRow5.setTag(5);
		blunderRow6.setOnClickListener(this);
		blunderRow6.setTag(6);
		blunderRow7.setOnClickListener(this);
		blunderRow7.setTag(7);

		// The rating line chart gets a touch listener and the two bar charts get value-selected
		// listeners, each built with this activity.
		lineChart.setOnTouchListener(new PlayerChartTouchListener(this));
		ratingBarChart.setOnChartValueSelectedListener(new PlayerOpponentPieListener(this));
		timeBarChart.setOnChartValueSelectedListener(new PlayerGameTypePieListener(this));
	}

	/**
	 * Leaving the screen pauses loading and, if analysis is running, stops it with a toast. The
	 * click handler's dialog text says progress is kept.
	 */
	@Override
	public void onBackPressed() {
		// Pause runs before the analysis check, so loading is stopped whether or not analysis was
		// active.
		this.analyzer.pauseLoading();
		if (this.analyzer.isAnalyzing()) {
			this.analyzer.stopAnalysis();
			ChessAppUtils.showLongToastText("分析已关闭");
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// This request code is the one passed to DailogAskActivity from the action button, so
			// any non-cancelled answer to that dialog disables the button and starts analysis.
			case 2131296302:
				actionButton.setEnabled(false);
				analyzer.startAnalysis();
				break;
			}
		}
	}

	/**
	 * Routes clicks by view id. Navigation cases open other screens, help cases open info dialogs
	 * with fixed text, and the action case asks for confirmation, which comes back through
	 * onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_share:
			shareChart();
			break;
		case R.id.layout_eco_white:
			MyEcoListActivity.start(this, true);
			break;
		case R.id.layout_eco_black:
			MyEcoListActivity.start(this, false);
			break;
		case R.id.layout_open_white:
			MyOpenActivity.start(this, true);
			break;
		case R.id.layout_open_black:
			MyOpenActivity.start(this, false);
			break;
		case R.id.btn_action:
			// The prompt includes the analyzer's remaining-time estimate, formatted in minutes.
			// The analysis itself only starts once the dialog returns a result.
			DailogAskActivity.start(this,
					2131296302, "提醒",
					"首次分析将会耗时约" + TimeFormatter.formatMinutes(analyzer.estimateRemaining())
							+ "。建议在闲暇时执行这个任务，分析时请确保电量充足，网络通畅。"
							+ "离开数据私教界面将会中断分析，分析进度会被保留。", "继续");
			break;
		case R.id.btn_help_open:
			DailogInfoActivity
					.start(this,
							"参数说明",
							"● 开局评价分\n棋手完成开局后所能获得的局面优势（局面改善），开局评价分的单位是“一个兵的价值”。如“+1.00”表示棋手的开局为其带来近似“1个兵”的局面优势，“-0.50”表示棋手的开局平均让其遭受近似“半个兵”的局面损失。\n\n"
									+ "● 开局统计\n根据国际象棋ECO开局分类，统计棋手在其使用的ECO开局下胜负平的状况。\n\n"
									+ "● 开局树\n从第一个局面起统计棋手在各局面下曾经选择的走法及其导致对局胜负平的状况。");
			break;
		case R.id.btn_help_middlegame:
			DailogInfoActivity
					.start(this,
							"参数说明",
							"● 中局评价分\n开局完成后，棋手在有效局面下行棋水平的综合评分，满分100分。\n\n"
									+ "● 平均失误\n棋手平均每局棋出现的失误次数，点击可查看出现失误的局面。\n\n"
									+ "● 将杀准确率\n棋手在可以捉死对方王的局面下错过将杀机会为一个将杀失误。将杀准确率指棋手在这种情况下不失误的概率。\n\n"
									+ "●引擎吻合度\n除开局外，棋手所走的每步棋与Stockfish引擎所给出的最佳走法相吻合的百分比，表现棋手行棋的精确性。\n\n"
									+ "● 交换倾向\n指棋手与对手交换子力的速度与平均交换速度的比较，其单位是“一个兵的价值”。如“+1.00”表示棋手的交换速度比平均交换速度快一个兵。\n\n"
									+ "● 和棋倾向\n所有和棋对局的平均回合数。");
			break;
		case R.id.btn_help_endgame:
			DailogInfoActivity
					.start(this,
							"参数说明",
							"● 残局失误率\n棋手在残局中，行棋出现“影响棋局结果”（赢棋走成和棋或者输棋、和棋走成输棋）的失误招法的比例。\n\n"
									+ "● 残局分类\n在双方子力相当的残局中，棋手在相应残局分类下行棋的失误率，点击可查看出现失误的局面。 ");
			break;
		case R.id.btn_help_param:
			DailogInfoActivity
					.start(this,
							"参数说明",
							"● 执白开局\n棋手执白开局的能力，与执白开局评价分相关，详情请见“开局能力”。\n\n"
									+ "● 执黑开局\n棋手执黑开局的能力，与执黑开局评价分相关，详情请见“开局能力”。\n\n"
									+ "● 中局能力\n棋手在中局行棋的精确度，与中局评价分相关，详情请见“中局能力”。\n\n"
									+ "● 稳定性\n棋手不出现明显失误的能力，与平均失误数据相关，详情请见“中局能力”。\n\n"
									+ "● 残局能力\n棋手在残局行棋的精确度，与残局失误率相关，详情请见“残局能力”。\n\n"
									+ "● 将杀能力\n棋手将杀的能力，跟将杀准确率相关，详情请见“中局能力”。");
			break;
		// Only opens the profile when there is a player id above zero.
		case R.id.layout_friend:
			if (stats.getHighPlayer() > 0) {
				FriendActivity.start(this, stats.getHighPlayer());
			}
			break;
		case R.id.layout_pay_entry:
			AnalysisPayActivity.start(this);
			break;
		case R.id.layout_blunder_0:
		case R.id.layout_blunder_1:
		case R.id.layout_blunder_2:
		case R.id.layout_blunder_3:
		case R.id.layout_blunder_4:
		case R.id.layout_blunder_5:
		case R.id.layout_blunder_6:
		case R.id.layout_blunder_7:
			// Blunder positions are not opened while analysis is running; a toast asks the user to
			// wait instead.
			if (analyzer.isAnalyzing()) {
				ChessAppUtils.showLongToastText("正在分析中请稍等");
			} else {
				BlunderPageActivity.start(this, (Integer)v.getTag());
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity from FriendManager, which it was passed to in addListener.
		FriendManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	/**
	 * Updates the unlock text on every start, so it reflects changes made on other screens. A
	 * negative day count shows the not-activated label; otherwise it shows the count followed by
	 * the day unit.
	 */
	@Override
	protected void onStart() {
		int num = AnalysisPeriod.getRemainingDays();
		unlockText.setText(num < 0 ? "未开通" : num + "天");
		super.onStart();
	}

}
