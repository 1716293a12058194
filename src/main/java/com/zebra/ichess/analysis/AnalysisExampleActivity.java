/*
 * Shows a fixed example of the player-analysis screen. A hard-coded PlayerAnalysisData is pushed
 * into text views and into line, bar, pie and radar charts. initViews binds every view field.
 * initListeners styles the charts. initData fills stats and calls updateSummaryText, then
 * updateStatsText. loadData attaches the click, touch and chart-selection handlers. The other init
 * methods and onStart dereference the view fields, so the fields must be bound first. stats is the
 * shared state that every fill method reads. The activity stays registered with FriendManager from
 * updateSummaryText until onDestroy, so it can show the portrait of the player whose id is
 * stats.getHighPlayer().
 */
package com.zebra.ichess.analysis;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogInfoActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements DataChangeListener so FriendManager can call onDataChanged. The activity is also
 * passed as this to setOnClickListener, so all of its buttons route through onClick.
 */
public class AnalysisExampleActivity extends BaseActivity implements DataChangeListener {
    /**
     * Always prints two decimals and emits a minus for negatives but never a plus, so callers
     * prepend "+" themselves. For example, 6.308132 formats as 6.31 and is shown as +6.31.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * X-axis labels for the game-type bar chart, one per row of stats.getTypes(); initData
     * supplies nine rows for these nine names.
     */
    static final String[] gameModeNames = {"5+2", "10+0", "15+10", "30+15", "友谊", "快棋", "盲棋", "960", "赛事"};
    /**
     * Axis labels of the radar chart, in the same order as the six entries updateRadarChart
     * builds: index 0 from the blunder count, 1 from the kill rate, 2 from the endgame error rate,
     * and so on.
     */
    private static final String[] radarLabels = {"稳定性", "将杀能力", "残局能力", "中局能力", "执白开局", "执黑开局"};
    /**
     * X-axis labels for the level bar chart, one per row of stats.getLevels(). The first label is
     * blank, and initData supplies 13 rows to match these 13 labels.
     */
    private static final String[] ratingLabels = {"", "1000", "1100", "1200", "1300", "1400", "1500", "1600", "1700", "1800", "1900", "2000", "2200"};
    /**
     * Thirteen names, the same count as ratingLabels, so an index valid in one is valid in the
     * other.
     */
    static final String[] rankNames = {"初学者", "五级棋手", "四级棋手", "三级棋手", "二级棋手", "一级棋手", "五级棋士", "四级棋士", "三级棋士", "二级棋士", "一级棋士", "候补大师", "大师"};
    private static final String[] openingAbilityNames = {"执白开局", "执黑开局", "中局能力", "稳定性", "残局能力", "将杀能力"};
    /**
     * Same order as the six endgame rate fields that updateStatsText fills from getEndRateAt(0)
     * through getEndRateAt(5).
     */
    private static final String[] endgameTypeNames = {"王兵残局", "车兵残局", "后兵残局", "马兵残局", "象兵残局", "其它残局"};

    /**
     * Read by every fill method and set only in initData. Calling updateSummaryText,
     * updateStatsText or onDataChanged before initData would dereference null.
     */
    PlayerAnalysisData stats;
    TextView levelText;
    TextView gameTypeText;

    private View backButton;
    private TextView titleText;
    private LineChart ratingChart;
    private BarChart levelBarChart;
    private BarChart gameTypeBarChart;
    private ProgressBar progressBar;
    private Button analysisDoneButton;
    private TextView ratingText;
    private TextView playScoreText;
    private PieChart whiteOpeningPieChart;
    private PieChart blackOpeningPieChart;
    private TextView highPlayerScoreText;
    private TextView whiteAdvantageText;
    private TextView blackAdvantageText;
    private TextView dataHintText;
    private TextView blunderText;
    private TextView engineMatchText;
    private TextView exchangeText;
    private TextView endgameErrorRateText;
    private TextView killAccuracyText;
    private TextView openingHintText;
    private TextView whiteWinText;
    private TextView whiteLossText;
    private TextView whiteDrawText;
    private TextView blackWinText;
    private TextView blackLossText;
    private TextView blackDrawText;
    private RadarChart abilityRadarChart;
    private View whiteOpeningStatsView;
    private View whiteOpeningTreeView;
    private View blackOpeningStatsView;
    private View blackOpeningTreeView;
    private View analysisSummaryView;
    private View openingHelpView;
    private View middleGameHelpView;
    private View endgameHelpView;
    private View abilityHelpView;
    private View closeButton;
    private ImageView friendAvatar;
    private ImageView headerImage;
    private TextView vipDaysText;
    private TextView moveCountText;
    private TextView maxScoreText;
    private TextView maxStreakWinsText;
    private TextView maxDayWinsText;
    private TextView continueDaysText;
    private TextView totalDaysText;
    private View blunderPositionsView;
    private TextView kingPawnRateText;
    private TextView rookPawnRateText;
    private TextView queenPawnRateText;
    private TextView knightPawnRateText;
    private TextView bishopPawnRateText;
    private TextView otherEndgameRateText;
    private View kingPawnErrorsView;
    private View rookPawnErrorsView;
    private View queenPawnErrorsView;
    private View knightPawnErrorsView;
    private View bishopPawnErrorsView;
    private View otherEndgameErrorsView;
    private View killPositionsView;

    /**
     * Launches the screen with an explicit intent and no extras; everything it shows comes from
     * initData.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AnalysisExampleActivity.class));
    }

    /**
     * Plots one rating per day. ratings[0] is the newest day and the last element the oldest, and
     * each point is labelled month.day counting back from today. highlightIndex is a chart x-index
     * where 0 is the oldest day. With -1, ratingText shows the newest rating. Any other index adds
     * a vertical marker on that day and shows its date and rating; it must lie within
     * 0..ratings.length-1, or points.get throws.
     */
    void drawRatingChart(int[] ratings, int highlightIndex) {
        int baseline = getResources().getColor(R.color.primary);
        ArrayList dataSets = new ArrayList();
        ArrayList labels = new ArrayList();
        ArrayList points = new ArrayList();
        Calendar cal = Calendar.getInstance();
        // Moves the calendar back to the oldest day. With 149 ratings it goes back 148 days, so
        // the last point lands on today.
        cal.add(Calendar.DAY_OF_YEAR, -ratings.length + 1);
        for (int i = 0; i < ratings.length; i++) {
            // Reverses the array so x grows with time: x=0 takes ratings[length-1] and x=length-1
            // takes ratings[0].
            points.add(new com.github.mikephil.charting.data.Entry(ratings[ratings.length - i - 1], i));
            labels.add(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH) + 1)).append(".").append(cal.get(Calendar.DAY_OF_MONTH)).toString());
            // After the loop the calendar sits one day past today; the highlight branch below
            // relies on this offset.
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        com.github.mikephil.charting.data.LineDataSet dataSet = new com.github.mikephil.charting.data.LineDataSet(points, "line");
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawCubic(true);
        dataSet.setColor(baseline);
        dataSet.setDrawCircles(false);
        dataSets.add(dataSet);

        // The y range is set from this data before the optional marker series is appended below,
        // so the marker's 3000 and -1000 end points never enter gridMin or gridMax.
        com.github.mikephil.charting.data.LineData data = new com.github.mikephil.charting.data.LineData(labels, dataSets);

        // Round the y-axis range outward to multiples of 50
        float min = data.getYMin() - 10.0f;
        // The cast applies to min before the division, so this truncates to a multiple of 50. With
        // the sample data, the lowest rating 1404 becomes 1394 and then 1350.
        int gridMin = (int) min / 50 * 50;

        float max = data.getYMax() + 10.0f;
        // Adds 50 after truncating so the top sits above the highest point. With the sample data,
        // 1669 becomes 1679, truncates to 1650 and ends at 1700.
        int gridMax = (int) max / 50 * 50 + 50;
        ratingChart.setYRange(gridMin, gridMax, false);
        if (highlightIndex == -1) {
            // A negative newest rating means no rating yet, so the placeholder text replaces the
            // number.
            ratingText.setText(String.format("等级分 [ %s ]", ratings[0] >= 0 ? Integer.valueOf(ratings[0]) : "待定级"));
        } else {
            // Vertical marker through the selected day
            ArrayList previewPoints = new ArrayList();
            // The series runs from 3000 through the chosen point down to -1000, all at one x,
            // which draws a vertical line crossing the whole visible band. The line is white and
            // its circles use the main line colour.
            previewPoints.add(new com.github.mikephil.charting.data.Entry(3000.0f, highlightIndex));
            // Reuses the same Entry object as the main line, so the marker passes exactly through
            // that day's rating.
            previewPoints.add((com.github.mikephil.charting.data.Entry) points.get(highlightIndex));
            previewPoints.add(new com.github.mikephil.charting.data.Entry(-1000.0f, highlightIndex));
            com.github.mikephil.charting.data.LineDataSet highlightDataSet = new com.github.mikephil.charting.data.LineDataSet(previewPoints, "point");
            highlightDataSet.setDrawCircles(true);
            highlightDataSet.setColor(getResources().getColor(R.color.white));
            highlightDataSet.setCircleColor(baseline);
            highlightDataSet.setCircleSize(2.0f);
            dataSets.add(highlightDataSet);
            // Moves from one day past today back to the highlighted day. The result, today + 1 +
            // highlightIndex - size, equals the start date plus highlightIndex. For example, index
            // 0 with 149 labels lands 148 days before today.
            cal.add(Calendar.DAY_OF_YEAR, highlightIndex - labels.size());
            // Reads back the plotted value, which came from ratings[length-1-highlightIndex].
            int highlightRating = (int) ((com.github.mikephil.charting.data.Entry) points.get(highlightIndex)).getVal();
            // Same negative-means-unrated rule as the newest-rating case, applied to the selected
            // day's value.
            ratingText.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH) + 1)).append("月").append(cal.get(Calendar.DAY_OF_MONTH)).append("日 [ ").append(highlightRating < 0 ? "待定级" : Integer.toString(highlightRating)).append(" ] ").toString());
        }
        ratingChart.clear();
        ratingChart.setData(data);
    }

    /**
     * Draws a three-slice pie from pieValues laid out as win, loss, draw, the order
     * updateSummaryText uses for its labels; only the first three entries are read. Slice values
     * are percentages truncated to one decimal by integer arithmetic, so they can sum to slightly
     * under 100.
     */
    private void fillPieChart(int[] pieValues, PieChart chart) {
        int sum = pieValues[0] + pieValues[1];
        int total = pieValues[2] + sum;
        // A zero total would divide by zero in the percentage step, so that case skips to the
        // single neutral slice below.
        if (total != 0) {
            ArrayList points = new ArrayList();
            for (int i = 0; i < 3; i++) {
                // Example with the white numbers 420, 399, 46: the total is 865, and 420000/865 is
                // 485 in integer division, which divided by 10 gives 48.5. The others give 46.1
                // and 5.3, summing to 99.9. The multiply by 1000 stays within int only for counts
                // up to about 2.1 million.
                points.add(new com.github.mikephil.charting.data.Entry(((pieValues[i] * 1000) / total) / 10.0f, i));
            }
            com.github.mikephil.charting.data.PieDataSet dataSet = new com.github.mikephil.charting.data.PieDataSet(points, "");
            // This overload takes colour resource ids plus a Context to resolve them, whereas the
            // bar charts pass colours already resolved with getColor. Red marks wins, primary
            // losses and green draws.
            dataSet.setColors(new int[]{R.color.red, R.color.primary, R.color.green}, this);
            com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(new String[]{"", "", ""}, dataSet);
            chart.setDrawYValues(true);
            chart.clear();
            chart.setData(data);
            return;
        }
        // No games: show a single neutral slice
        ArrayList points = new ArrayList();
        points.add(new com.github.mikephil.charting.data.Entry(1.0f, 0));
        com.github.mikephil.charting.data.PieDataSet dataSet = new com.github.mikephil.charting.data.PieDataSet(points, "");
        dataSet.setColors(new int[]{R.color.zebra}, this);
        com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(new String[]{""}, dataSet);
        // Values are drawn only when there is a real split; the neutral slice for zero games hides
        // them.
        chart.setDrawYValues(false);
        chart.clear();
        chart.setData(data);
    }

    /**
     * Builds one stacked bar per row of recordCounts, taking the first three counts of each row in
     * stack order draw, loss, win. X labels come from ratingLabels, so the rows line up with those
     * labels one to one; initData passes 13.
     */
    private void fillLevelBarChart(int[][] recordCounts) {
        ArrayList points = new ArrayList();
        for (int i = 0; i < recordCounts.length; i++) {
            float[] values = new float[3];
            for (int j = 0; j < 3; j++) {
                // Copies the ints into floats because a stacked BarEntry takes a float array.
                values[j] = recordCounts[i][j];
            }
            points.add(new com.github.mikephil.charting.data.BarEntry(values, i));
        }
        com.github.mikephil.charting.data.BarDataSet dataSet = new com.github.mikephil.charting.data.BarDataSet(points, "");
        dataSet.setStackLabels(new String[]{"平", "负", "胜"});
        // Colours pair with the stack labels by position: green for draws, primary for losses, red
        // for wins, the same scheme the pie charts use.
        dataSet.setColors(new int[]{getResources().getColor(R.color.green), getResources().getColor(R.color.primary), getResources().getColor(R.color.red)});
        levelBarChart.clear();
        levelBarChart.setData(new com.github.mikephil.charting.data.BarData(ratingLabels, dataSet));
        com.github.mikephil.charting.utils.Legend legend = levelBarChart.getLegend();
        // The legend is checked for null before it is styled.
        if (legend != null) {
            legend.setPosition(com.github.mikephil.charting.utils.Legend.LegendPosition.BELOW_CHART_CENTER);
            legend.setTextColor(getResources().getColor(R.color.divider_dark));
        }
    }

    /**
     * Same stacking and colours as fillLevelBarChart, but one bar per game mode labelled from
     * gameModeNames; initData passes nine rows for its nine labels.
     */
    private void fillGameTypeBarChart(int[][] recordCounts) {
        ArrayList points = new ArrayList();
        for (int i = 0; i < recordCounts.length; i++) {
            float[] values = new float[3];
            for (int j = 0; j < 3; j++) {
                values[j] = recordCounts[i][j];
            }
            points.add(new com.github.mikephil.charting.data.BarEntry(values, i));
        }
        com.github.mikephil.charting.data.BarDataSet dataSet = new com.github.mikephil.charting.data.BarDataSet(points, "");
        dataSet.setStackLabels(new String[]{"平", "负", "胜"});
        dataSet.setColors(new int[]{getResources().getColor(R.color.green), getResources().getColor(R.color.primary), getResources().getColor(R.color.red)});
        gameTypeBarChart.clear();
        gameTypeBarChart.setData(new com.github.mikephil.charting.data.BarData(gameModeNames, dataSet));
        com.github.mikephil.charting.utils.Legend legend = gameTypeBarChart.getLegend();
        if (legend != null) {
            legend.setPosition(com.github.mikephil.charting.utils.Legend.LegendPosition.BELOW_CHART_CENTER);
            legend.setTextColor(getResources().getColor(R.color.divider_dark));
        }
    }

    /**
     * Fills the opening, middle-game and endgame numbers and redraws the radar chart from the same
     * stats, so stats must already be set.
     */
    private void updateStatsText() {
        updateRadarChart();

        // Prefixes "+" for zero or positive values because the formatter prints only the minus.
        // For example, -0.23588678 shows as -0.24 and 0 as +0.00.
        whiteAdvantageText.setText(new StringBuilder(String.valueOf(stats.getWhiteOpenScore() >= 0.0f ? "+" : "")).append(decimalFormat.format(stats.getWhiteOpenScore())).toString());
        blackAdvantageText.setText(new StringBuilder(String.valueOf(stats.getBlackOpenScore() >= 0.0f ? "+" : "")).append(decimalFormat.format(stats.getBlackOpenScore())).toString());
        playScoreText.setText(decimalFormat.format(stats.getPlayScore()));
        blunderText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getBlunder()))).append("个").toString());
        engineMatchText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getStockfishRate()))).append("%").toString());
        exchangeText.setText(new StringBuilder(String.valueOf(stats.getExchange() >= 0.0f ? "+" : "")).append(decimalFormat.format(stats.getExchange())).toString());
        endgameErrorRateText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getTotalEndRate()))).append("%").toString());
        killAccuracyText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getKillRate()))).append("%").toString());
        // Indices 0 to 5 fill the king-pawn, rook-pawn, queen-pawn, knight-pawn, bishop-pawn and
        // other-endgame fields, in endgameTypeNames order.
        kingPawnRateText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getEndRateAt(0)))).append("%").toString());
        rookPawnRateText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getEndRateAt(1)))).append("%").toString());
        queenPawnRateText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getEndRateAt(2)))).append("%").toString());
        knightPawnRateText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getEndRateAt(3)))).append("%").toString());
        bishopPawnRateText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getEndRateAt(4)))).append("%").toString());
        otherEndgameRateText.setText(new StringBuilder(String.valueOf(decimalFormat.format(stats.getEndRateAt(5)))).append("%").toString());
    }

    /**
     * Fills the overview counters and the rating, level, game-type and pie charts, and subscribes
     * this activity to FriendManager for the top player's data.
     */
    private void updateSummaryText() {
        // Shown with the 回合 unit; the middle-game help text describes this value as the average
        // number of moves in drawn games.
        moveCountText.setText(new StringBuilder(String.valueOf(Integer.toString(stats.getAverageDraw()))).append("回合").toString());

        maxScoreText.setText(new StringBuilder(String.valueOf(Integer.toString(stats.getMaxScore()))).append("分").toString());
        maxStreakWinsText.setText(new StringBuilder(String.valueOf(Integer.toString(stats.getMaxCountineWins()))).append("胜").toString());
        maxDayWinsText.setText(new StringBuilder(String.valueOf(Integer.toString(stats.getMaxDayWins()))).append("胜").toString());

        // Registers for updates about the player id in stats.getHighPlayer(). onDataChanged then
        // loads that player's portrait, and onDestroy removes the registration.
        FriendManager.getInstance().addListener(stats.getHighPlayer(), this);
        continueDaysText.setText(new StringBuilder(String.valueOf(Integer.toString(stats.getCountineDays()))).append("天").toString());
        totalDaysText.setText(new StringBuilder(String.valueOf(Integer.toString(stats.getTotalDays()))).append("天").toString());
        highPlayerScoreText.setText(String.format("[%d]", new Object[]{Integer.valueOf(stats.getHighPlayerScore())}));

        // -1 tells drawRatingChart to show the newest rating rather than highlight a day.
        drawRatingChart(stats.getScores(), -1);
        fillLevelBarChart(stats.getLevels());
        fillGameTypeBarChart(stats.getTypes());
        fillPieChart(stats.getWhitePie(), whiteOpeningPieChart);
        fillPieChart(stats.getBlackPie(), blackOpeningPieChart);
        // Index 0 is labelled as wins, 1 as losses and 2 as draws, matching the slice colours in
        // fillPieChart.
        whiteWinText.setText(String.format("胜 %d", new Object[]{Integer.valueOf(stats.getWhitePie()[0])}));
        whiteLossText.setText(String.format("负 %d", new Object[]{Integer.valueOf(stats.getWhitePie()[1])}));
        whiteDrawText.setText(String.format("平 %d", new Object[]{Integer.valueOf(stats.getWhitePie()[2])}));
        blackWinText.setText(String.format("胜 %d", new Object[]{Integer.valueOf(stats.getBlackPie()[0])}));
        blackLossText.setText(String.format("负 %d", new Object[]{Integer.valueOf(stats.getBlackPie()[1])}));
        blackDrawText.setText(String.format("平 %d", new Object[]{Integer.valueOf(stats.getBlackPie()[2])}));
    }

    /**
     * Turns six metrics into radar values with MoveAnalyzer.winPercent, each with its own pair of
     * reference values, placed in radarLabels order. Blunder count and endgame error rate pass the
     * smaller reference first; kill rate, play score and both opening scores pass the larger
     * first.
     */
    private void updateRadarChart() {
        ArrayList points = new ArrayList();
        points.add(new com.github.mikephil.charting.data.Entry(MoveAnalyzer.winPercent(stats.getBlunder(), 0.5f, 3.5f), 0));
        points.add(new com.github.mikephil.charting.data.Entry(MoveAnalyzer.winPercent(stats.getKillRate(), 90.0f, 70.0f), 1));
        points.add(new com.github.mikephil.charting.data.Entry(MoveAnalyzer.winPercent(stats.getTotalEndRate(), 3.0f, 7.0f), 2));
        points.add(new com.github.mikephil.charting.data.Entry(MoveAnalyzer.winPercent(stats.getPlayScore(), 85.0f, 25.0f), 3));
        // Both opening scores share the symmetric pair 0.4 and -0.4, so white and black openings
        // are plotted on the same scale.
        points.add(new com.github.mikephil.charting.data.Entry(MoveAnalyzer.winPercent(stats.getWhiteOpenScore(), 0.4f, -0.4f), 4));
        points.add(new com.github.mikephil.charting.data.Entry(MoveAnalyzer.winPercent(stats.getBlackOpenScore(), 0.4f, -0.4f), 5));
        com.github.mikephil.charting.data.RadarDataSet dataSet = new com.github.mikephil.charting.data.RadarDataSet(points, "");
        dataSet.setDrawFilled(true);
        dataSet.setLineWidth(1.5f);
        dataSet.setColor(getResources().getColor(R.color.primary));
        dataSet.setFillColor(getResources().getColor(R.color.primary));
        // The fill uses alpha 32 out of 255 over the same colour as the outline.
        dataSet.setFillAlpha(32);
        com.github.mikephil.charting.data.RadarData data = new com.github.mikephil.charting.data.RadarData(radarLabels, dataSet);
        // A limit line at 80 with colour 0, identical to the one initListeners adds to the empty
        // default data, so the chart keeps that line when its data is replaced.
        com.github.mikephil.charting.utils.LimitLine marker = new com.github.mikephil.charting.utils.LimitLine(80.0f);
        marker.setLineColor(0);
        data.addLimitLine(marker);
        abilityRadarChart.clear();
        abilityRadarChart.setData(data);
    }

    /**
     * Binds every view field from activity_examples. initListeners, initData, loadData, onStart
     * and onDataChanged all dereference these fields.
     */
    @Override
    protected void initViews() {

        getWindow().addFlags(128);
        setContentView(R.layout.activity_examples);
        backButton = findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title_text);
        ratingChart = (LineChart) findViewById(R.id.chart_ability_rating);
        levelBarChart = (BarChart) findViewById(R.id.chart_level);
        gameTypeBarChart = (BarChart) findViewById(R.id.chart_game_type);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        analysisDoneButton = (Button) findViewById(R.id.analysis_done);
        levelText = (TextView) findViewById(R.id.text_level);
        ratingText = (TextView) findViewById(R.id.text_ability_rating);
        playScoreText = (TextView) findViewById(R.id.text_play_score);
        gameTypeText = (TextView) findViewById(R.id.text_game_type);
        whiteOpeningPieChart = (PieChart) findViewById(R.id.chart_white_opening);
        blackOpeningPieChart = (PieChart) findViewById(R.id.chart_black_opening);
        highPlayerScoreText = (TextView) findViewById(R.id.text_high_player_score);
        whiteAdvantageText = (TextView) findViewById(R.id.text_white_advantage);
        blackAdvantageText = (TextView) findViewById(R.id.text_black_advantage);
        dataHintText = (TextView) findViewById(R.id.testbox_hint);
        blunderText = (TextView) findViewById(R.id.text_blunder);
        engineMatchText = (TextView) findViewById(R.id.text_engine_match);
        exchangeText = (TextView) findViewById(R.id.text_exchange);
        endgameErrorRateText = (TextView) findViewById(R.id.text_endgame_error_rate);
        killAccuracyText = (TextView) findViewById(R.id.text_kill_accuracy);
        openingHintText = (TextView) findViewById(R.id.hint_testbox);
        whiteWinText = (TextView) findViewById(R.id.white_win);
        whiteLossText = (TextView) findViewById(R.id.white_loss);
        whiteDrawText = (TextView) findViewById(R.id.white_draw);
        blackWinText = (TextView) findViewById(R.id.black_win);
        blackLossText = (TextView) findViewById(R.id.black_loss);
        blackDrawText = (TextView) findViewById(R.id.black_draw);
        abilityRadarChart = (RadarChart) findViewById(R.id.chart_ability_shape);
        whiteOpeningStatsView = findViewById(R.id.button_white_stats);
        whiteOpeningTreeView = findViewById(R.id.button_white_tree);
        blackOpeningStatsView = findViewById(R.id.button_black_stats);
        blackOpeningTreeView = findViewById(R.id.button_black_tree);
        analysisSummaryView = findViewById(R.id.analysis_summary);
        openingHelpView = findViewById(R.id.opening_help);
        middleGameHelpView = findViewById(R.id.middle_game_help);
        endgameHelpView = findViewById(R.id.endgame_help);
        abilityHelpView = findViewById(R.id.ability_help);
        closeButton = findViewById(R.id.close_button);
        friendAvatar = (ImageView) findViewById(R.id.high_player_avatar_view);
        headerImage = (ImageView) findViewById(R.id.header_image);
        vipDaysText = (TextView) findViewById(R.id.vip_days);
        moveCountText = (TextView) findViewById(R.id.text_move_count);
        maxScoreText = (TextView) findViewById(R.id.text_max_score);
        maxStreakWinsText = (TextView) findViewById(R.id.text_max_streak_wins);
        maxDayWinsText = (TextView) findViewById(R.id.text_max_day_wins);
        continueDaysText = (TextView) findViewById(R.id.text_continue_days);
        totalDaysText = (TextView) findViewById(R.id.text_total_days);
        blunderPositionsView = findViewById(R.id.button_blunder_positions);
        kingPawnRateText = (TextView) findViewById(R.id.text_endgame_rate_1);
        rookPawnRateText = (TextView) findViewById(R.id.text_endgame_rate_2);
        queenPawnRateText = (TextView) findViewById(R.id.text_endgame_rate_3);
        knightPawnRateText = (TextView) findViewById(R.id.text_endgame_rate_4);
        bishopPawnRateText = (TextView) findViewById(R.id.text_endgame_rate_5);
        otherEndgameRateText = (TextView) findViewById(R.id.text_endgame_rate_6);
        kingPawnErrorsView = findViewById(R.id.button_endgame_errors_1);
        rookPawnErrorsView = findViewById(R.id.button_endgame_errors_2);
        queenPawnErrorsView = findViewById(R.id.button_endgame_errors_3);
        knightPawnErrorsView = findViewById(R.id.button_endgame_errors_4);
        bishopPawnErrorsView = findViewById(R.id.button_endgame_errors_5);
        otherEndgameErrorsView = findViewById(R.id.button_endgame_errors_6);
        killPositionsView = findViewById(R.id.button_kill_positions);
    }

    /**
     * Styles the charts and static views; the handlers themselves are attached in loadData.
     */
    @Override
    protected void initListeners() {

        // The title and header image are fixed for this example screen.
        this.titleText.setText("数据私教示例");
        this.headerImage.setImageResource(R.drawable.channel_default);

        // Max and progress are both 10000, so the bar shows as complete.
        this.progressBar.setMax(10000);
        this.progressBar.setProgress(10000);
        this.abilityRadarChart.setDrawYValues(false);
        this.abilityRadarChart.setDrawYLabels(false);
        this.abilityRadarChart.setDrawXLabels(true);
        this.abilityRadarChart.setDrawLegend(false);
        this.abilityRadarChart.setHighlightEnabled(false);
        this.abilityRadarChart.getXLabels().setTextSize(15.0f);
        this.abilityRadarChart.getXLabels().setTextColor(getResources().getColor(R.color.white));
        this.abilityRadarChart.setBackgroundColor(0);
        this.abilityRadarChart.setDescription("");
        this.abilityRadarChart.getYLabels().setLabelCount(5);
        // The radar chart ignores touches entirely, unlike the other charts.
        this.abilityRadarChart.setTouchEnabled(false);
        this.abilityRadarChart.setRotationAngle(0.0f);
        this.abilityRadarChart.setWebColor(-7288071);
        this.abilityRadarChart.setWebColorInner(-4464901);
        this.abilityRadarChart.setWebLineWidth(1.0f);
        this.abilityRadarChart.setWebLineWidthInner(1.0f);

        // Gives the radar chart data with the six labels and the same limit line before initData
        // replaces it through updateRadarChart.
        com.github.mikephil.charting.data.RadarData defaultData = new com.github.mikephil.charting.data.RadarData(radarLabels, new com.github.mikephil.charting.data.RadarDataSet(new ArrayList(), ""));
        com.github.mikephil.charting.utils.LimitLine marker = new com.github.mikephil.charting.utils.LimitLine(80.0f);
        marker.setLineColor(0);
        defaultData.addLimitLine(marker);
        this.abilityRadarChart.setData(defaultData);

        this.ratingChart.setDrawYValues(false);
        this.ratingChart.setDrawYLabels(true);
        this.ratingChart.setDrawXLabels(true);
        this.ratingChart.setDrawBorder(true);
        this.ratingChart.setDrawLegend(false);
        this.ratingChart.setDrawVerticalGrid(true);
        this.ratingChart.setDrawHorizontalGrid(true);
        this.ratingChart.setDrawGridBackground(false);
        this.ratingChart.setHighlightEnabled(false);
        this.ratingChart.setHighlightIndicatorEnabled(false);
        this.ratingChart.getPaint(4).setColor(134217728);
        this.ratingChart.getXLabels().setTextColor(getResources().getColor(R.color.divider_dark));
        this.ratingChart.getYLabels().setTextColor(getResources().getColor(R.color.divider_dark));
        this.ratingChart.getXLabels().setPosition(com.github.mikephil.charting.utils.XLabels.XLabelPosition.BOTTOM);
        this.ratingChart.setBorderColor(getResources().getColor(R.color.divider));
        this.ratingChart.setGridColor(getResources().getColor(R.color.divider));
        this.ratingChart.setBorderPositions(new com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition[]{com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition.LEFT,
                com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition.RIGHT, com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition.TOP,
                com.github.mikephil.charting.charts.BarLineChartBase.BorderPosition.BOTTOM});
        // The axis does not start at zero, which lets setYRange in drawRatingChart narrow to the
        // 50-step band around the ratings.
        this.ratingChart.setStartAtZero(false);
        this.ratingChart.setBackgroundColor(0);
        this.ratingChart.setDescription("");
        this.ratingChart.getYLabels().setFormatter(new IntValueFormatter(this));
        // Drag and zoom are off, but touch stays on so the touch listener attached in loadData
        // still receives events.
        this.ratingChart.setDragEnabled(false);
        this.ratingChart.setPinchZoom(false);
        this.ratingChart.setDoubleTapToZoomEnabled(false);
        this.ratingChart.setTouchEnabled(true);

        this.levelBarChart.setDrawYValues(false);
        this.levelBarChart.setDrawYLabels(true);
        this.levelBarChart.setDrawXLabels(true);
        this.levelBarChart.setDrawBorder(true);
        this.levelBarChart.setDrawLegend(true);
        this.levelBarChart.setDrawVerticalGrid(true);
        this.levelBarChart.setDrawHorizontalGrid(true);
        this.levelBarChart.setDrawGridBackground(false);
        // Highlighting stays enabled so value selection can reach the listener that loadData
        // registers.
        this.levelBarChart.setHighlightEnabled(true);
        this.levelBarChart.setHighlightIndicatorEnabled(true);
        this.levelBarChart.getPaint(4).setColor(134217728);
        // Smaller label text than the game-type chart, which has nine labels against these
        // thirteen.
        this.levelBarChart.getXLabels().setTextSize(8.0f);
        this.levelBarChart.getXLabels().setTextColor(getResources().getColor(R.color.divider_dark));
        this.levelBarChart.getYLabels().setTextColor(getResources().getColor(R.color.divider_dark));
        this.levelBarChart.getXLabels().setPosition(com.github.mikephil.charting.utils.XLabels.XLabelPosition.BOTTOM);
        this.levelBarChart.setBorderColor(getResources().getColor(R.color.black_30));
        this.levelBarChart.setGridColor(getResources().getColor(R.color.black_30));
        this.levelBarChart.setDescription("");
        this.levelBarChart.getXLabels().setPosition(com.github.mikephil.charting.utils.XLabels.XLabelPosition.BOTTOM);
        this.levelBarChart.setDragEnabled(false);
        this.levelBarChart.setPinchZoom(false);
        this.levelBarChart.setDoubleTapToZoomEnabled(false);
        this.levelBarChart.getXLabels().setAdjustXLabels(false);
        this.levelBarChart.setTouchEnabled(true);

        this.gameTypeBarChart.setDrawYValues(false);
        this.gameTypeBarChart.setDrawYLabels(true);
        this.gameTypeBarChart.setDrawXLabels(true);
        this.gameTypeBarChart.setDrawBorder(true);
        this.gameTypeBarChart.setDrawLegend(true);
        this.gameTypeBarChart.setDrawVerticalGrid(true);
        this.gameTypeBarChart.setDrawHorizontalGrid(true);
        this.gameTypeBarChart.setDrawGridBackground(false);
        this.gameTypeBarChart.setHighlightEnabled(true);
        this.gameTypeBarChart.setHighlightIndicatorEnabled(true);
        this.gameTypeBarChart.getPaint(4).setColor(134217728);
        this.gameTypeBarChart.getXLabels().setTextColor(getResources().getColor(R.color.divider_dark));
        this.gameTypeBarChart.getYLabels().setTextColor(getResources().getColor(R.color.divider_dark));
        this.gameTypeBarChart.getXLabels().setPosition(com.github.mikephil.charting.utils.XLabels.XLabelPosition.BOTTOM);
        this.gameTypeBarChart.getXLabels().setCenterXLabelText(true);
        this.gameTypeBarChart.setBorderColor(getResources().getColor(R.color.black_30));
        this.gameTypeBarChart.setGridColor(getResources().getColor(R.color.black_30));
        this.gameTypeBarChart.setDescription("");
        this.gameTypeBarChart.getXLabels().setPosition(com.github.mikephil.charting.utils.XLabels.XLabelPosition.BOTTOM);
        this.gameTypeBarChart.setDragEnabled(false);
        this.gameTypeBarChart.setPinchZoom(false);
        this.gameTypeBarChart.setDoubleTapToZoomEnabled(false);
        this.gameTypeBarChart.setTouchEnabled(true);
        this.gameTypeBarChart.getXLabels().setAdjustXLabels(false);

        this.whiteOpeningPieChart.setDescription("");
        this.whiteOpeningPieChart.setDrawLegend(false);
        this.whiteOpeningPieChart.setDrawXValues(true);
        this.whiteOpeningPieChart.setUsePercentValues(true);
        this.whiteOpeningPieChart.setTouchEnabled(true);
        this.whiteOpeningPieChart.setValueTextSize(8.0f);

        this.blackOpeningPieChart.setDescription("");
        this.blackOpeningPieChart.setDrawLegend(false);
        this.blackOpeningPieChart.setDrawXValues(true);
        this.blackOpeningPieChart.setUsePercentValues(true);
        this.blackOpeningPieChart.setTouchEnabled(true);
        this.blackOpeningPieChart.setValueTextSize(8.0f);

        // The button shows as finished and cannot be pressed.
        this.analysisDoneButton.setEnabled(false);
        this.analysisDoneButton.setText("分析完成");
    }

    @Override
    protected void initData() {
        // Fixed sample statistics shown on this example screen
        this.stats = new PlayerAnalysisData();
        // The opening scores are negative here, so updateStatsText shows them with their minus and
        // no plus.
        this.stats.setWhiteOpenScore(-0.09207547F);
        this.stats.setBlackOpenScore(-0.23588678F);
        // Laid out as wins, losses, draws, matching the labels in updateSummaryText: 420+399+46 =
        // 865 white games, giving the pie 48.5, 46.1 and 5.3.
        this.stats.setWhitePie(new int[]{420, 399, 46});
        this.stats.setBlackPie(new int[]{399, 411, 53});
        this.stats.setPlayScore(64.850945F);
        this.stats.setBlunder(2.6509433F);
        this.stats.setExchange(6.308132F);
        this.stats.setStockfishCorrect(7647);
        this.stats.setStockfishTotal(18659);
        // Six entries per array, one per getEndRateAt index. Index 3 has zero in both arrays.
        this.stats.setEndCorrects(new int[]{89, 488, 46, 0, 68, 1266});
        this.stats.setEndTotals(new int[]{96, 525, 50, 0, 72, 1339});
        this.stats.setAverageDraw(56);
        this.stats.setKillCorrect(769);
        this.stats.setKillTotal(913);
        this.stats.setMaxScore(1875);
        this.stats.setMaxCountineWins(8);
        this.stats.setMaxDayWins(25);
        // A positive id, so onDataChanged will look up this player's portrait once FriendManager
        // reports a change.
        this.stats.setHighPlayer(12015);
        this.stats.setHighPlayerScore(1915);
        this.stats.setCountineDays(23);
        this.stats.setTotalDays(132);
        // 149 daily ratings, newest first. drawRatingChart shows 1666 as the current rating, plots
        // 1570 at the left edge, and spans 1350 to 1700 from the minimum 1404 and maximum 1669.
        this.stats.setScores(new int[]{
                1666, 1602, 1639, 1628, 1669, 1654, 1647, 1623, 1616, 1605,
                1610, 1624, 1536, 1526, 1534, 1568, 1603, 1509, 1437, 1493,
                1508, 1571, 1518, 1528, 1528, 1528, 1527, 1517, 1517, 1550,
                1586, 1628, 1633, 1622, 1591, 1540, 1582, 1585, 1583, 1569,
                1564, 1454, 1485, 1447, 1531, 1508, 1464, 1497, 1542, 1528,
                1475, 1442, 1410, 1404, 1444, 1425, 1477, 1491, 1516, 1556,
                1568, 1549, 1588, 1609, 1654, 1665, 1654, 1621, 1590, 1511,
                1578, 1539, 1539, 1539, 1539, 1546, 1603, 1550, 1550, 1554,
                1565, 1580, 1615, 1576, 1509, 1509, 1509, 1531, 1548, 1585,
                1569, 1464, 1449, 1449, 1449, 1449, 1460, 1477, 1477, 1477,
                1477, 1477, 1477, 1508, 1557, 1590, 1612, 1563, 1532, 1494,
                1478, 1561, 1538, 1539, 1564, 1564, 1564, 1596, 1603, 1616,
                1623, 1451, 1453, 1507, 1410, 1490, 1467, 1502, 1541, 1557,
                1510, 1485, 1508, 1513, 1621, 1614, 1493, 1522, 1608, 1551,
                1619, 1564, 1547, 1569, 1564, 1583, 1489, 1481, 1570});
        // Nine rows of three counts, one per entry of gameModeNames, each stacked as draw, loss,
        // win.
        this.stats.setTypes(new int[][]{{97, 805, 809}, {103, 434, 593}, {12, 102, 145}, {4, 40, 10}, {122, 441, 491}, {4, 32, 21}, {5, 38, 22}, {1, 14, 12}, {2, 12, 11}});
        // Thirteen rows, one per ratingLabels entry; new int[3] gives an all-zero row for a level
        // with no games.
        this.stats.setLevels(new int[][]{new int[3], {0, 0, 1}, {0, 0, 6}, {2, 8, 60}, {15, 38, 147}, {20, 99, 220}, {34, 198, 192}, {19, 242, 135}, {9, 162, 48}, {0, 59, 9}, {0, 4, 1}, new int[3], new int[3]});

        // Both update calls read the stats just set, so they must follow the setters.
        updateSummaryText();
        updateStatsText();
    }

    /**
     * Attaches the click, touch and chart-selection handlers; this activity is the click listener
     * for every button registered here.
     */
    @Override
    protected void loadData() {
        this.headerImage.setOnClickListener(this);
        this.backButton.setOnClickListener(this);

        this.whiteOpeningStatsView.setOnClickListener(this);
        this.whiteOpeningTreeView.setOnClickListener(this);
        this.blackOpeningStatsView.setOnClickListener(this);
        this.blackOpeningTreeView.setOnClickListener(this);
        this.analysisSummaryView.setOnClickListener(this);
        this.openingHelpView.setOnClickListener(this);
        this.middleGameHelpView.setOnClickListener(this);
        this.endgameHelpView.setOnClickListener(this);
        this.abilityHelpView.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);

        this.blunderPositionsView.setOnClickListener(this);
        // Tags number the position buttons: 0 for blunders, 1 to 6 for the endgame types in
        // endgameTypeNames order, and 7 for kills. onClick itself routes by view id.
        this.blunderPositionsView.setTag(Integer.valueOf(0));

        this.kingPawnErrorsView.setOnClickListener(this);
        this.kingPawnErrorsView.setTag(Integer.valueOf(1));

        this.rookPawnErrorsView.setOnClickListener(this);
        this.rookPawnErrorsView.setTag(Integer.valueOf(2));

        this.queenPawnErrorsView.setOnClickListener(this);
        this.queenPawnErrorsView.setTag(Integer.valueOf(3));

        this.knightPawnErrorsView.setOnClickListener(this);
        this.knightPawnErrorsView.setTag(Integer.valueOf(4));

        this.bishopPawnErrorsView.setOnClickListener(this);
        this.bishopPawnErrorsView.setTag(Integer.valueOf(5));

        this.otherEndgameErrorsView.setOnClickListener(this);
        this.otherEndgameErrorsView.setTag(Integer.valueOf(6));

        this.killPositionsView.setOnClickListener(this);
        this.killPositionsView.setTag(Integer.valueOf(7));

        // Each chart handler receives this activity as its constructor argument.
        this.ratingChart.setOnTouchListener(new ExampleChartTouchListener(this));
        this.levelBarChart.setOnChartValueSelectedListener(new ExampleOpponentPieListener(this));
        this.gameTypeBarChart.setOnChartValueSelectedListener(new ExampleGameTypePieListener(this));
    }

    @Override
    public void onDataChanged() {
        // Skips the lookup unless a positive player id is stored.
        if (this.stats.getHighPlayer() > 0) {
            ChessAppUtils.displayPrimaryImage(FriendManager.getInstance().getFriend(this.stats.getHighPlayer()).getPortrait(), this.friendAvatar);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id. The help entries show explanatory text, the stats, tree and position
        // buttons show a purchase prompt, and close and back both leave the screen. Ids without a
        // case do nothing.
        switch (view.getId()) {

            case R.id.ability_help:
                // Explains the six radar axes under the same names as radarLabels.
                DailogInfoActivity.start(this, "参数说明",
                        "● 执白开局\n棋手执白开局的能力，与执白开局评价分相关，详情请见“开局能力”。\n\n● 执黑开局\n棋手执黑开局的能力，与执黑开局评价分相关，详情请见“开局能力”。\n\n● 中局能力\n棋手在中局行棋的精确度，与中局评价分相关，详情请见“中局能力”。\n\n● 稳定性\n棋手不出现明显失误的能力，与平均失误数据相关，详情请见“中局能力”。\n\n● 残局能力\n棋手在残局行棋的精确度，与残局失误率相关，详情请见“残局能力”。\n\n● 将杀能力\n棋手将杀的能力，跟将杀准确率相关，详情请见“中局能力”。");
                break;

            case R.id.opening_help:
                // Explains the opening score unit in pawns and what the opening statistics and
                // opening tree show.
                DailogInfoActivity.start(this, "参数说明",
                        "● 开局评价分\n棋手完成开局后所能获得的局面优势（局面改善），开局评价分的单位是“一个兵的价值”。如“+1.00”表示棋手的开局为其带来近似“1个兵”的局面优势，“-0.50”表示棋手的开局平均让其遭受近似“半个兵”的局面损失。\n\n● 开局统计\n根据国际象棋ECO开局分类，统计棋手在其使用的ECO开局下胜负平的状况。\n\n● 开局树\n从第一个局面起统计棋手在各局面下曾经选择的走法及其导致对局胜负平的状况。");
                break;

            case R.id.button_white_stats:
                // The four opening stats and tree buttons only show a prompt that the feature
                // appears after purchase.
                DailogInfoActivity.start(this, "说明",
                        "购买后，点击此处将会显示您的执白开局统计。");
                break;

            case R.id.button_black_stats:
                DailogInfoActivity.start(this, "说明",
                        "购买后，点击此处将会显示您的执黑开局统计。");
                break;

            case R.id.button_white_tree:
                DailogInfoActivity.start(this, "说明",
                        "购买后，点击此处将会显示您的执白开局树。");
                break;

            case R.id.button_black_tree:
                DailogInfoActivity.start(this, "说明",
                        "购买后，点击此处将会显示您的执黑开局树。");
                break;

            case R.id.middle_game_help:
                // Explains the middle-game numbers filled in updateStatsText, including the engine
                // match rate and exchange tendency.
                DailogInfoActivity.start(this, "参数说明",
                        "● 中局评价分\n开局完成后，棋手在有效局面下行棋水平的综合评分，满分100分。\n\n● 平均失误\n棋手平均每局棋出现的失误次数，点击可查看出现失误的局面。\n\n● 将杀准确率\n棋手在可以捉死对方王的局面下错过将杀机会为一个将杀失误。将杀准确率指棋手在这种情况下不失误的概率。\n\n●引擎吻合度\n除开局外，棋手所走的每步棋与Stockfish引擎所给出的最佳走法相吻合的百分比，表现棋手行棋的精确性。\n\n● 交换倾向\n指棋手与对手交换子力的速度与平均交换速度的比较，其单位是“一个兵的价值”。如“+1.00”表示棋手的交换速度比平均交换速度快一个兵。\n\n● 和棋倾向\n所有和棋对局的平均回合数。");
                break;

            // All eight position buttons share one prompt, so their tags make no difference to
            // what this method shows.
            case R.id.button_blunder_positions:
            case R.id.button_kill_positions:
            case R.id.button_endgame_errors_1:
            case R.id.button_endgame_errors_2:
            case R.id.button_endgame_errors_3:
            case R.id.button_endgame_errors_4:
            case R.id.button_endgame_errors_5:
            case R.id.button_endgame_errors_6:
                DailogInfoActivity.start(this, "说明",
                        "购买后，点击此处将会显示您的相关失误局面浏览。");
                break;

            case R.id.endgame_help:
                // Explains the endgame error rate and the six endgame categories behind the rate
                // fields.
                DailogInfoActivity.start(this, "参数说明",
                        "● 残局失误率\n棋手在残局中，行棋出现“影响棋局结果”（赢棋走成和棋或者输棋、和棋走成输棋）的失误招法的比例。\n\n● 残局分类\n在双方子力相当的残局中，棋手在相应残局分类下行棋的失误率，点击可查看出现失误的局面。 ");
                break;

            // Close and back both go through onBackPressed, so either follows the normal back
            // handling.
            case R.id.close_button:
            case R.id.back_button:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the addListener from updateSummaryText before the base teardown runs.
        FriendManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Read on every start, so the days refresh when the user returns to the screen. A negative
        // count shows the not-activated text; otherwise a count such as 30 shows as 30天.
        int days = AnalysisPeriod.getRemainingDays();
        vipDaysText.setText(days < 0 ? "未开通" : new StringBuilder(String.valueOf(days)).append("天").toString());
        super.onStart();
    }
}
