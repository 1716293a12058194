/*
 * Shows one chess game with an engine evaluation curve, per-side accuracy and a comment text that
 * follows the selected move. initListeners reads the game text from the intent; for a viewed file,
 * loadPgnFile first copies title, path and text into the extras. loadGame parses the text, walks
 * the main line to fill the parallel arrays boardStates, movePositions and moveRecords, queues
 * every position with EngineCenter and builds the chart. Engine results arrive through onInfo,
 * which fills evaluations and redraws through refreshScores. onPositionChanged keeps board, chart
 * marker and comment text on the same node, and annotatePgn writes mistakes back into the file.
 */
package com.zebra.ichess.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.zebra.ichess.R;
import com.zebra.ichess.analysis.AnalysisPayActivity;
import com.zebra.ichess.analysis.AnalysisPeriod;
import com.zebra.ichess.analysis.DailogAnalysisReportActivity;
import com.zebra.ichess.analysis.GameAnalysisData;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.engine.EngineCenter;
import com.zebra.ichess.game.engine.InfoListener;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveRecord;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.pgn.PgnFileReader;
import com.zebra.ichess.tool.pgn.PgnListActivity;
import com.zebra.ichess.tool.pgn.PgnTextBuilder;
import com.zebra.ichess.tool.pgn.PositionListener;
import com.zebra.ichess.tool.play.PlayActivity;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.util.GameRecordCodec;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.widget.board.BoardView;
import com.zebra.ichess.widget.listener.OnToggleListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a game together with its engine analysis: the board, the comment
 * text and a score chart.
 *
 * @see PositionListener
 * @see OnToggleListener
 */
public class AnalysisReaderActivity extends BaseActivity implements InfoListener,
        PositionListener, OnToggleListener {

    /**
     * Title from the intent extras; also used as the file name when the game text is first saved
     * in onActivityResult.
     */
    String title;

    /**
     * Own user id from FriendManager, compared with the numbers parsed from the player tags to
     * decide which side the user played.
     */
    private int userId;

    /**
     * When true, scores are plotted as getEvaluation() returns them (white ahead above zero), and
     * when false they are negated.
     * initListeners sets it to true before loadGame, which toggles it through flipBoard when the
     * user plays black.
     */
    boolean flipped;

    /**
     * Chosen layout: true shows the smaller board with the comment text, false the larger board
     * with the chart filling the panel.
     */
    private boolean fullscreen;

    private LineChart chart;

    /**
     * One chart point per position whose evaluation is a mate, drawn as black dots in data set 3.
     */
    ArrayList<com.github.mikephil.charting.data.Entry> killEntries;

    /**
     * One chart point per move that isMistake flags, drawn as dots in data set 2; annotatePgn
     * reads their x indexes as move numbers.
     */
    ArrayList<com.github.mikephil.charting.data.Entry> errorEntries;

    /**
     * Score curve in data set 1: the entry at list index i has x index i + 1 and holds the
     * evaluation after move i + 1.
     */
    ArrayList<com.github.mikephil.charting.data.Entry> lineEntries;

    /**
     * Upper end of the vertical marker in data set 0, at +100; selectMove moves its x index to the
     * selected position.
     */
    private com.github.mikephil.charting.data.Entry upperLimitEntry;

    /**
     * Lower end of that marker, at -100, moved together with the upper end.
     */
    private com.github.mikephil.charting.data.Entry lowerLimitEntry;

    private com.github.mikephil.charting.data.Entry zeroEntry;

    private BoardView boardView;

    private TextView titleView;

    private TextView whiteView;

    private TextView blackView;

    private ImageView[] honorIcons;

    private TextView commentView;

    private ScrollView scrollView;

    /**
     * Checked in onInfo: while true and the engine is running, each incoming info is passed on to
     * fillCachedUntil.
     */
    boolean analyzing;

    private View backButton;

    private View forwardButton;

    private View analysisButton;

    /**
     * Engine singleton set in loadGame; it reports results back through onInfo.
     */
    EngineCenter analyzer;

    /**
     * True once evaluations holds a result for each of the moveCount + 1 positions; gates the
     * analysis report and four menu items.
     */
    boolean analysisFinished;

    /**
     * Stores the result of each move analyzed.
     */
    List evaluations;

    /** Stores the state of the board after each move. */
    Position[] boardStates;

    /** Stores the game node after each move. */
    NagUtils[] movePositions;

    /**
     * Number of main-line moves, taken as half the length of encodedGame.
     */
    int moveCount;

    /**
     * Selected position index from 0 (start) to moveCount, set by selectMove.
     */
    int currentIndex;

    /**
     * Move i of the main line sits at index i - 1, so moveRecords[i - 1] leads from boardStates[i
     * - 1] to boardStates[i].
     */
    private Move[] moveRecords;

    /**
     * Text last passed to loadGame; onActivityResult saves or writes it.
     */
    String pgnText;

    /**
     * Receives the message codes 0 and 3 that stepForward and stepBackward pass to animateMove.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new AnalysisReaderHandler(this);

    View.OnLongClickListener longClickListener = new AnalysisLongClickListener(this);

    /**
     * Number read from the parentheses of the white tag; matched against userId and passed to
     * FriendActivity.start.
     */
    private int whiteRating;

    /**
     * Number read from the parentheses of the black tag, used the same way as whiteRating.
     */
    private int blackRating;

    private View menuButton;

    String blackName;

    String whiteName;

    private View honorView;

    /**
     * Bit i set means honor icon i is shown; also adds 17 dp to the analysis button position.
     */
    private int honorFlags;

    private View panelView;

    private View infoPanel;

    private View anchorView;

    private View backgroundView;

    /**
     * Navigator over the parsed game; its tree supplies the current node, position and move.
     */
    GameNavigator game;

    /**
     * Parse options with comments, nags and variations on for input, display and export.
     */
    private GameOptions parseOptions;

    /**
     * Renders the game tree into the comment text and tracks the selected move's offset for
     * scrolling.
     */
    private PgnTextBuilder commentFormatter;

    byte[] initialBytes; // initial state of the game

    /**
     * Main-line moves from GameRecordCodec; also used to look up the opening name.
     */
    byte[] encodedGame;

    /**
     * Number from the site tag when it is all digits; zero hides the analysis button.
     */
    long gameId;

    /**
     * File holding the game, or null until the game text is first saved.
     */
    String path;

    /**
     * Opens a game.
     *
     * @param context The context to start from.
     * @param title The title shown above the board.
     * @param path The file the game is stored in, or null.
     * @param pgn The game text.
     * @param srcHonor The honor flags shown below the board.
     */
    public static void start(final Context context, final String title, final String path, String pgn, int srcHonor) {
        Intent intent = new Intent(context, AnalysisReaderActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("path", path);
        intent.putExtra("pgn", pgn);
        intent.putExtra("honor", srcHonor);

        context.startActivity(intent);
    }

    /**
     * Opens a game at the given move.
     *
     * @param index Number of moves to step forward from the start.
     */
    public static void startAtIndex(final Context context, final String title, final String path, String pgn, int srcHonor, final int index) {
        Intent intent = new Intent(context, AnalysisReaderActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("path", path);
        intent.putExtra("pgn", pgn);
        intent.putExtra("honor", srcHonor);
        // initListeners steps forward this many times, stopping early at the last move.
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Binds the layout's views; each other lifecycle step below uses these fields.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_analysis_reader);

        anchorView = findViewById(R.id.anchorView);
        boardView = (BoardView) findViewById(R.id.boardView);
        titleView = (TextView) findViewById(R.id.titleView);
        backgroundView = findViewById(R.id.backgroundView);
        menuButton = findViewById(R.id.menuButton);
        commentView = (TextView) findViewById(R.id.commentView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        backButton = findViewById(R.id.backButton);
        forwardButton = findViewById(R.id.forwardButton);
        whiteView = (TextView) findViewById(R.id.whiteView);
        blackView = (TextView) findViewById(R.id.blackView);
        chart = (LineChart) findViewById(R.id.chart);
        honorView = findViewById(R.id.honorView);
        panelView = findViewById(R.id.panelView);
        infoPanel = findViewById(R.id.infoPanel);
        analysisButton = findViewById(R.id.analysisButton);

        // Eight icons, one per low bit of the honor flags, indexed by bit number.
        honorIcons = new ImageView[8];
        honorIcons[0] = (ImageView) findViewById(R.id.honorIcon0);
        honorIcons[1] = (ImageView) findViewById(R.id.honorIcon1);
        honorIcons[2] = (ImageView) findViewById(R.id.honorIcon2);
        honorIcons[3] = (ImageView) findViewById(R.id.honorIcon3);
        honorIcons[4] = (ImageView) findViewById(R.id.honorIcon4);
        honorIcons[5] = (ImageView) findViewById(R.id.honorIcon5);
        honorIcons[6] = (ImageView) findViewById(R.id.honorIcon6);
        honorIcons[7] = (ImageView) findViewById(R.id.honorIcon7);
    }

    /**
     * Reads the intent, sets up the chart and parser, loads the game and moves to the requested
     * ply.
     */
    @Override
    protected void initListeners() {
        // For a file opened from outside, loadPgnFile puts title, path and text into the extras so
        // the code below reads them as if start had been called; zero or several games end the
        // activity here.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            String path = getIntent().getData().getPath();
            File file = new File(path);
            if (!loadPgnFile(file)) {
                finish();
                return;
            }
        }
        // Set before loadGame because refreshScores inside it already uses the sign rule, and
        // loadGame may flip it back to false for a user playing black.
        flipped = true;
        FriendManager friendManager = FriendManager.getInstance();
        userId = friendManager.getSelfInfo().getUserId();
        title = getIntent().getStringExtra("title");
        path = getIntent().getStringExtra("path");

        titleView.setText(title);
        backgroundView.setVisibility(View.VISIBLE);

        /** honor 是棋谱的 honor标记信息 */
        honorFlags = getIntent().getIntExtra("honor", 0);
        // Bit i controls icon i: flags 5 (binary 101) show icons 0 and 2. Clear bits leave an icon
        // as the layout set it.
        for (int i = 0; i < honorIcons.length; i++) {
            if ((honorFlags & (1 << i)) != 0) {
                honorIcons[i].setVisibility(View.VISIBLE);
            }
        }

        commentView.setFocusable(false);
        /** 设置link超连接 */
        commentView.setMovementMethod(LinkMovementMethod.getInstance());

        /** 分析分数曲线图表 */
        chart.setDrawYValues(false);
        chart.setDrawYLabels(false);
        chart.setDrawXLabels(false);
        chart.setDrawBorder(false);
        chart.setDrawLegend(false);
        chart.setDrawVerticalGrid(false);
        chart.setDrawHorizontalGrid(false);
        chart.setDrawGridBackground(false);
        chart.setDescription("");
        // Touch stays on while drag and zoom are off, so touches reach the
        // AnalysisReaderTouchListener set in loadData.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setStartAtZero(false);
        chart.setBackgroundColor(Color.TRANSPARENT);

        parseOptions = new GameOptions();
        parseOptions.display.comments = true;
        parseOptions.display.nags = true;
        parseOptions.display.variations = true;
        parseOptions.display.comments = true;
        parseOptions.input.nags = true;
        parseOptions.input.comments = true;
        parseOptions.input.variations = true;
        parseOptions.export.comments = true;
        parseOptions.export.nags = true;
        parseOptions.export.variations = true;

        // The formatter shares parseOptions and is handed to the navigator in loadGame, which
        // renders into it.
        commentFormatter = new PgnTextBuilder(this, parseOptions);

        loadGame(getIntent().getStringExtra("pgn"));
        // loadGame finishes the activity when the text does not parse; returning here avoids
        // stepping through a game that did not load.
        if (isFinishing()) {
            return;
        }
        int index = getIntent().getIntExtra("index", 0);
        /** 浏览到上次浏览的棋谱位置 */
        for (int i = 0; i < index; i++) {
            // With index 50 on a 40-move game the loop stays on move 40 once hasNextMove is false.
            if (game.hasNextMove()) {
                game.goForward();
            }
        }

        // Syncs board, chart marker, comment text and buttons with the node reached by the loop.
        onPositionChanged(game.tree.currentNode);
    }

    /**
     * Wires views to onClick; long presses on the step buttons and touches on board and chart get
     * their own listeners.
     */
    @Override
    protected void loadData() {
        analysisButton.setOnClickListener(this);
        whiteView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        honorView.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        boardView.setOnClickListener(this);

        backButton.setOnLongClickListener(longClickListener);
        forwardButton.setOnLongClickListener(longClickListener);

        boardView.setOnTouchListener(new AnalysisReaderBackView(this, this));
        chart.setOnTouchListener(new AnalysisReaderTouchListener(this));
    }

    /**
     * Both branches clear the header and footer arrows and start 300 ms animations. With true the
     * board becomes 3/5 of the screen width, the panel wraps content, info panel and chart get 51
     * and 66 dp, and the comment text shows. With false the panel takes the leftover weight, the
     * board wraps content and the player names return.
     */
    private void setFullscreen(final boolean fullscreen) {
        this.fullscreen = fullscreen;
        boardView.showHeaderMove(null);
        boardView.showFooterMove(null);
        if (fullscreen) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panelView
                    .getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.weight = 0;
            infoPanel.getLayoutParams().height = (int) (51 * application
                    .getDisplayMetrics().density);
            chart.getLayoutParams().height = (int) (66 * application
                    .getDisplayMetrics().density);
            whiteView.setVisibility(View.INVISIBLE);
            blackView.setVisibility(View.INVISIBLE);

            // Animate going to fullscreen mode
            int boardFrameSize = boardView.getWidth();
            // The scale starts at old size / new size, pivoting on the new board's top center: a
            // 1080 px board on a 1080 px screen gives fullSize 648 and starts at about 1.67.
            int screenWidth = application.getDisplayMetrics().widthPixels;
            int fullSize = screenWidth * 3 / 5;
            Animation boardAnimation = new ScaleAnimation(
                    (float) boardFrameSize / fullSize, 1, (float) boardFrameSize
                    / fullSize, 1, fullSize * 0.5f, 0);
            boardAnimation.setDuration(300);
            boardAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            boardView.getLayoutParams().width = fullSize;
            boardView.getLayoutParams().height = fullSize;
            boardView.setLayoutParams(boardView.getLayoutParams());
            scrollView.setVisibility(View.VISIBLE);

            // The comment and honor views slide up from half the screen height below.
            Animation panelAnimation = new TranslateAnimation(0, 0,
                    application.getDisplayMetrics().heightPixels / 2, 0);
            panelAnimation.setDuration(300);
            panelAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

            // Only for the game's players: at width 1080 and density 3, fromY is 648 - 135 = 513
            // and toY 1080 + 48 = 1128, or 1179 with honor icons. This branch places the button at
            // fromY and animates it in from toY.
            if (userId == whiteRating || userId == blackRating) {
                float fromY = application.getDisplayMetrics().widthPixels * 3 / 5
                        - 45 * application.getDisplayMetrics().density;
                float toY = application.getDisplayMetrics().widthPixels
                        + 16 * application.getDisplayMetrics().density
                        + (honorFlags == 0 ? 0 : 17 * application.getDisplayMetrics().density);
                Animation analysisAnimation = new TranslateAnimation(0, 0, toY - fromY, 0);
                analysisAnimation.setDuration(300);
                analysisAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                analysisButton.setY(fullscreen ? fromY : toY);
                analysisButton.startAnimation(analysisAnimation);
            }

            boardView.startAnimation(boardAnimation);
            scrollView.startAnimation(panelAnimation);
            honorView.startAnimation(panelAnimation);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panelView
                    .getLayoutParams();
            params.height = 0;
            params.weight = 1;
            infoPanel.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            chart.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            boardView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            boardView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            boardView.setLayoutParams(boardView.getLayoutParams());
            scrollView.setVisibility(View.GONE);
            whiteView.setVisibility(View.VISIBLE);
            blackView.setVisibility(View.VISIBLE);

            int screenWidth = application.getDisplayMetrics().widthPixels;
            int fullSize = application.getDisplayMetrics().widthPixels * 3 / 5;

            // Animate return from fullscreen mode
            Animation boardAnimation = new ScaleAnimation(0.6f, 1, (float) fullSize
                    / screenWidth, 1, screenWidth * 0.5f, 0);
            // Scales from 0.6 (3/5 of the width) back to 1 around the screen's top center.
            boardAnimation.setDuration(300);
            boardAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

            if (userId == whiteRating || userId == blackRating) {
                float fromY = application.getDisplayMetrics().widthPixels * 3 / 5
                        - 45 * application.getDisplayMetrics().density;
                float toY = application.getDisplayMetrics().widthPixels
                        + 16 * application.getDisplayMetrics().density
                        + (honorFlags == 0 ? 0 : 17 * application.getDisplayMetrics().density);
                // Button goes to toY, starting the offset fromY - toY above it so it moves down.
                Animation analysisAnimation = new TranslateAnimation(0, 0, fromY - toY, 0);
                analysisAnimation.setDuration(300);
                analysisAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                analysisButton.setY(fullscreen ? fromY : toY);
                analysisButton.startAnimation(analysisAnimation);
            }

            boardView.startAnimation(boardAnimation);
        }
    }


    /** 解析棋谱并准备分析 */
    private void loadGame(String pgn) {

        // Kept so onActivityResult can save or rewrite the text that is loaded now.
        pgnText = pgn;
        analysisFinished = false;
        analyzing = false;

        /** 1.解析pgn */
        game = new GameNavigator(commentFormatter, 0, 0, 0);

        // On a parse failure the user gets a toast and finish() is called; initListeners checks
        // isFinishing after this returns.
        try {
            game.loadPgn(pgn, parseOptions);
        } catch (FenException e) {
            e.printStackTrace();
            ChessAppUtils.showLongToastText("pgn格式错误");
            finish();
            return;
        }

        // Other tag values, and digits past the long range, leave gameId as it was, which is 0 on
        // the first load.
        if (TextUtils.isDigitsOnly(game.tree.site)) {
            try {
                gameId = Long.parseLong(game.tree.site);
            } catch (NumberFormatException e) {
            }
        }

        // Missing tags fall back to default white and black labels.
        String wN = game.tree.white;
        if (wN == null)
            wN = "白棋";
        String bN = game.tree.black;
        if (bN == null)
            bN = "黑棋";
        whiteName = wN;
        blackName = bN;
        // 棋手格式：名字(编号)
        try {
            // "Player(1024)" gives name "Player" and number 1024. A tag without "(" fails at
            // substring(0, -1), which keeps the full tag as name, leaves both numbers as they were
            // and skips parsing black.
            whiteName = wN.substring(0, wN.indexOf("("));
            whiteRating = Integer.parseInt(wN.substring(wN.indexOf("(") + 1,
                    wN.indexOf(")")));
            blackName = bN.substring(0, bN.indexOf("("));
            blackRating = Integer.parseInt(bN.substring(bN.indexOf("(") + 1,
                    bN.indexOf(")")));
        } catch (Exception e) {
            e.printStackTrace();
        }


        commentFormatter.reset();

        game.tree.render(parseOptions, commentFormatter);

        /** 2.将主线着法进行二进制编码 */
        encodedGame = GameRecordCodec.moveListToBytes(game);
        // Position bytes are decoded at once into the start position used for the engine.
        initialBytes = Position.toBytes(game.tree.startPosition);
        // 80 bytes give 40 moves and 41 positions; the position and node arrays get one more slot
        // than moveRecords for the start position.
        moveCount = encodedGame.length / 2;
        moveRecords = new Move[moveCount];
        boardStates = new Position[moveCount + 1];
        movePositions = new NagUtils[moveCount + 1];
        Position initialPosition = Position.fromBytes(initialBytes);

        /** 3.准备分析 */
        analyzer = EngineCenter.getInstance();
        // Registers this activity as listener, so results for the queued positions come back
        // through onInfo.
        analyzer.start(initialPosition.variant, AppSettings2.getMode(), this);
        boardStates[0] = initialPosition;
        analyzer.enqueueIfUncached(initialPosition);
        movePositions[0] = game.tree.currentNode;

        /** 4.得到所有着法 */
        for (int i = 0; i < moveCount; i++) {
            // Walks the main line from the root; afterwards the game sits on the last move until
            // onPositionChanged goes back to the root.
            game.goForward();
            moveRecords[i] = game.getCurrentMove();
            // 每一步之后的局面
            boardStates[i + 1] = new Position(game.tree.position);
            analyzer.enqueueIfUncached(boardStates[i + 1]);
            // Nodes are kept so onPositionChanged can find a position's index by comparing
            // references.
            movePositions[i + 1] = game.tree.currentNode;
        }
        // Must come before refreshScores, which writes into the entry lists created here.
        initChart();

        /** 5.创建评估结果列表 */
        evaluations = new ArrayList(moveCount + 1);
        // Fills results already cached; size moveCount + 1 means every position is covered.
        analyzer.fillCached(evaluations, boardStates);
        analysisFinished = evaluations.size() > moveCount;

        /** 6.初始化图表信息 */
        refreshScores();

        /** 7.回到棋谱开始 */
        onPositionChanged(game.tree.rootNode);


        /** 8.当前用户执黑时翻转棋盘 (once: a reloaded game keeps the board already turned) */
        if (blackRating == userId && flipped) {
            // Turns the board for the black player and negates the chart values just drawn.
            flipBoard();
        }

        /** 9.分析按钮只对本局棋手显示 */
        analysisButton.setVisibility(gameId == 0L || userId != whiteRating && userId != blackRating ? View.GONE : View.VISIBLE);

        /** 10.分析按钮位置 */
        int screenWidth = application.getDisplayMetrics().widthPixels;
        float fromY = screenWidth * 3 / 5 - 45 * application.getDisplayMetrics().density;
        float toY = screenWidth + 16 * application.getDisplayMetrics().density
                + (honorFlags == 0 ? 0 : 17 * application.getDisplayMetrics().density);
        analysisButton.setY(fullscreen ? fromY : toY);
    }

    /**
     * Builds four data sets at fixed indexes: 0 the vertical marker, 1 the score curve, 2 mistake
     * dots, 3 mate dots. selectMove and refreshScores rely on these indexes and on the entry lists
     * kept in fields.
     */
    public void initChart() {
        int greenLineColor = getResources().getColor(
                R.color.analysis_green_line);
        upperLimitEntry = new com.github.mikephil.charting.data.Entry(100.0F,
                0);
        lowerLimitEntry = new com.github.mikephil.charting.data.Entry(-100.0F,
                0);
        zeroEntry = new com.github.mikephil.charting.data.Entry(0.0F, 0);

        ArrayList<com.github.mikephil.charting.data.LineDataSet> sets = new ArrayList<com.github.mikephil.charting.data.LineDataSet>();

        // 标记当前着法的竖线
        com.github.mikephil.charting.data.LineDataSet background = new com.github.mikephil.charting.data.LineDataSet(
                new ArrayList<com.github.mikephil.charting.data.Entry>(), "max");
        // The marker stays transparent until selectMove colors it for a position after the start.
        background.setColor(Color.TRANSPARENT);
        background.setLineWidth(0.8f);
        background.addEntry(upperLimitEntry);
        background.addEntry(lowerLimitEntry);
        background.setHighLightColor(0);
        background.setDrawCircles(false);
        sets.add(0, background);

        lineEntries = new ArrayList<com.github.mikephil.charting.data.Entry>(moveCount + 1);
        ArrayList<String> xVals = new ArrayList<String>(moveCount + 2);
        // Labels 0 to moveCount + 1 give the curve, with x indexes 1 to moveCount, one spare slot
        // at each end.
        for (int i = 0; i < moveCount + 2; i++) {
            xVals.add("" + i);
        }
        for (int i = 1; i < moveCount + 1; i++) {
            // Each curve point starts at 0 and gets its value in refreshScores once that
            // position's result arrives.
            lineEntries.add(new com.github.mikephil.charting.data.Entry(0.0F, i));
        }
        com.github.mikephil.charting.data.LineDataSet line = new com.github.mikephil.charting.data.LineDataSet(
                lineEntries, "line");
        line.setLineWidth(1.5f);
        line.setDrawCubic(true);
        line.setColor(greenLineColor);
        line.setDrawCircles(false);
        line.setHighLightColor(0);
        sets.add(1, line);


        errorEntries = new ArrayList<com.github.mikephil.charting.data.Entry>();

        com.github.mikephil.charting.data.LineDataSet mistakes = new com.github.mikephil.charting.data.LineDataSet(
                errorEntries, "erro");
        mistakes.setColor(Color.TRANSPARENT);
        mistakes.setDrawCircles(true);
        mistakes.setCircleColor(greenLineColor);
        mistakes.setCircleSize(1.7f);
        mistakes.setHighLightColor(0);
        sets.add(2, mistakes);

        killEntries = new ArrayList<com.github.mikephil.charting.data.Entry>();

        com.github.mikephil.charting.data.LineDataSet kills = new com.github.mikephil.charting.data.LineDataSet(
                killEntries, "kill");
        kills.setColor(Color.TRANSPARENT);
        kills.setDrawCircles(true);
        kills.setCircleColor(Color.BLACK);
        kills.setCircleSize(1.7f);
        kills.setHighLightColor(0);
        sets.add(3, kills);

        com.github.mikephil.charting.data.LineData lineData = new com.github.mikephil.charting.data.LineData(xVals, sets);
        com.github.mikephil.charting.utils.LimitLine marker = new com.github.mikephil.charting.utils.LimitLine(0.0F);
        marker.setLineColor(getResources().getColor(R.color.analysis_zero_line));
        marker.setDrawValue(false);
        lineData.addLimitLine(marker);
        // Clearing first makes a reload from annotatePgn or a returned fix replace the old data.
        chart.clear();
        chart.setData(lineData);
    }

    /**
     * Flips the board and all score, line and accuracy information below the
     * board.
     */
    public void flipBoard() {
        // Switches the sign rule refreshScores uses, so values drawn later match the values
        // negated below.
        flipped = !flipped;

        boardView.setHost(flipped);

        CharSequence temp = whiteView.getText();
        whiteView.setText(blackView.getText());
        blackView.setText(temp);

        // The references are swapped along with the texts, so whiteView keeps pointing at the view
        // that shows white. The view with id whiteView therefore shows white only while flipped is
        // true, which is why onClick picks the number by flipped.
        TextView tempView = whiteView;
        whiteView = blackView;
        blackView = tempView;

        for (com.github.mikephil.charting.data.Entry entry : lineEntries) {
            entry.setVal(-entry.getVal());
        }
        for (com.github.mikephil.charting.data.Entry entry : errorEntries) {
            entry.setVal(-entry.getVal());
        }
        for (com.github.mikephil.charting.data.Entry entry : killEntries) {
            entry.setVal(-entry.getVal());
        }
        chart.invalidate();
    }

    // 在图表上选中第 move 步，负数表示从末尾倒数
    public void selectMove(int move) {
        // With moveCount 40: move 5 gives 46 % 41 = 5, move -1 gives 40 (the last position), and
        // move 41 wraps to 0.
        currentIndex = (moveCount + move + 1) % (moveCount + 1);

        if (currentIndex == 0) {
            ((com.github.mikephil.charting.data.LineDataSet) ((com.github.mikephil.charting.data.LineData) chart.getData()).getDataSetByIndex(0))
                    .setColor(Color.TRANSPARENT);
        } else {
            // The check ensures results exist for this position and the one before; the footer
            // then shows the engine's best move from the position before the mistake.
            if (currentIndex < evaluations.size() && isMistake(currentIndex)) {
                boardView
                        .showFooterMove((((UciInfo) evaluations
                                .get(currentIndex - 1))).getBestMove());
            }
            upperLimitEntry.setXIndex(currentIndex);
            lowerLimitEntry.setXIndex(currentIndex);
            zeroEntry.setXIndex(currentIndex);
            ((com.github.mikephil.charting.data.LineDataSet) ((com.github.mikephil.charting.data.LineData) chart.getData()).getDataSetByIndex(0))
                    .setColor(getResources().getColor(R.color.analysis_red_line));
        }
        chart.invalidate();
    }

    // 棋谱中选中的节点改变时更新棋盘、图表和注释
    @Override
    public void onPositionChanged(final NagUtils move) {
        // Accepts any node, including one off the main line.
        game.tree.goToNode(move);
        boardView.setPosition(new Position(game.tree.position));
        boardView.showHeaderMove(game.getCurrentMove());
        boardView.showFooterMove(null);
        int index = 0;
        // A node not on the main line leaves index at moveCount + 1, which selectMove wraps to 0
        // and so hides the marker.
        for (index = 0; index < moveCount + 1; index++) {
            if (movePositions[index] == move)
                break;
        }
        selectMove(index);
        // 高亮选中节点并刷新注释文本
        commentFormatter.selectMove(move);
        // Rebuilt text with the selected move highlighted; the scroll below uses its offset.
        commentView.setText(commentFormatter.getText());
        Layout l = commentView.getLayout();
        // Layout is null before the first layout pass, and then no scrolling happens.
        if (l != null) {
            int line = l.getLineForOffset(commentFormatter.getSelectedStart());
            int current = line * commentView.getLineHeight();
            int scrollY = scrollView.getScrollY();
            int height = scrollView.getHeight() - commentView.getLineHeight();
            // 选中行不在可见区域时滚动过去
            if (current - scrollY > height) {
                scrollView.smoothScrollTo(0, current - height / 2);
            } else if (current < scrollY) {
                scrollView.smoothScrollTo(0, current);
            }
        }
        // 设置后退/前进按钮
        backButton.setEnabled(game.getCurrentMove() != null);
        forwardButton.setEnabled(game.hasNextMove());
    }

    // 判断第 index 步是否为失误
    private boolean isMistake(final int index) {
        // Needs 1 <= index < evaluations.size(), so results for both positions exist.
        if (moveRecords[index - 1].equals(((UciInfo) evaluations
                .get(index - 1)).getBestMove())) { // 与引擎最佳着法相同
            return false;
        } else {
            int oldScore = ((UciInfo) evaluations.get(index - 1))
                    .getEvaluation();
            int newScore = ((UciInfo) evaluations.get(index)).getEvaluation();
            // 以走子方视角计算分差
            int scoreDiff = (boardStates[index].whiteToMove ? 1 : -1)
                    * (newScore - oldScore);
            // The product is the score change against the side that moved: after a white move,
            // black is to move and the sign is -1, so 50 going to -80 gives 130. With a threshold
            // of 100 that counts as a mistake.
            if (scoreDiff <= AppSettings2.getLineCount()) {
                // 分差未超过阈值时，只有丢掉原有的杀棋才算失误
                if (((UciInfo) evaluations.get(index - 1)).isMate()
                        && ((UciInfo) evaluations.get(index - 1)).getScore() > 0) {
                    // True when the earlier position had a mate with a positive score and the
                    // later one is not a mate scoring zero or less.
                    return !(((UciInfo) evaluations.get(index)).isMate() && ((UciInfo) evaluations
                            .get(index)).getScore() <= 0);
                }
                return false;
            }
            return true;
        }
    }

    /** 引擎返回分析结果时刷新图表 */
    @Override
    public void onInfo(final UciInfo info) {
        // Only the analyzing state with a busy engine passes the new info on; all other cases
        // refill from the cache.
        if (analyzing) {
            if (analyzer.isBusy()) {
                analyzer.fillCachedUntil(evaluations, boardStates, info);
            } else {
                analyzer.fillCached(evaluations, boardStates);
            }
        } else {
            analyzer.fillCached(evaluations, boardStates);
        }

        refreshScores();

        /** 分析到最后一步时，询问是否将结果标注到棋谱中 */
        if (moveCount < evaluations.size()) {
            // Finished when every position has a result. With mistakes present, the question
            // returns to onActivityResult under request code R.id.annotate.
            analysisFinished = true;
            if (errorEntries.size() != 0) {
                DailogAskActivity.start(this, R.id.annotate, "分析完成",
                        "是否将分析结果标注到棋谱中？");
            }
        }
    }

    /**
     * Rebuilds mate and mistake dots from scratch and updates each side's score label. Position 0
     * has no chart point, so the loop starts at 1 and writes lineEntries[i - 1].
     */
    private void refreshScores() {
        killEntries.clear();
        errorEntries.clear();
        for (int i = 1; i < evaluations.size(); i++) {
            int score = ((UciInfo) evaluations.get(i)).getEvaluation();
            // flipped true keeps the value and false negates it, the same rule flipBoard applies
            // to values already drawn.
            lineEntries.get(i - 1).setVal(flipped ? score : -score);
            if (((UciInfo) evaluations.get(i)).isMate()) {
                killEntries.add(new com.github.mikephil.charting.data.Entry(
                        flipped ? score : -score, i));
            }
            if (isMistake(i)) {
                errorEntries.add(new com.github.mikephil.charting.data.Entry(
                        flipped ? score : -score, i));
            }
        }
        chart.invalidate();
        // The labels are written through the swapped references, so each name keeps its own
        // accuracy after a flip.
        whiteView.setText(whiteName + " "
                + MoveAnalyzer.accuracy(true, evaluations) + " 分");
        blackView.setText(blackName + " "
                + MoveAnalyzer.accuracy(false, evaluations) + " 分");
    }

    /**
     * Reads the game from the file at path, so onActivityResult saves the text first when there is
     * no file. Each mistake gets a comment on its move and the engine line as an alternative. The
     * result is written back and loaded again.
     */
    private void annotatePgn() {
        File file = new File(path);

        String source = FileUtil.readPgnFile(file);
        if (source == null) {
            return;
        }

        GameOptions options = new GameOptions();
        options.display.comments = true;
        options.display.nags = true;
        options.display.variations = true;
        options.display.comments = true;
        options.input.nags = true;
        options.input.comments = true;
        options.input.variations = true;
        options.export.comments = true;
        options.export.nags = true;
        options.export.variations = true;

        GameNavigator annotatedGame = new GameNavigator(
                null, 0, 0, 0);
        // A second navigator with no formatter and notifications off, so editing it leaves the
        // displayed game alone.
        annotatedGame.setNotifyChanges(false);
        try {
            annotatedGame.loadPgn(source, options);
        } catch (FenException e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < errorEntries.size(); i++) {
            // The x index is the move number: boardStates[ply] is the position after the mistake
            // and evaluations[ply - 1] the result before it, whose pv holds the engine line.
            int ply = errorEntries.get(i).getXIndex();
            Position position = boardStates[ply];
            UciInfo info = (UciInfo) evaluations.get(ply - 1);
            String[] pv = info.getPv().split(" ");
            // Each mistake searches again from the root along the first child of each node.
            annotatedGame.tree.goToNode(annotatedGame.tree.rootNode);
            while (annotatedGame.hasNextMove()) {
                // 沿主线前进，找到失误后的局面
                annotatedGame.tree.goToChild(0);
                if (!annotatedGame.tree.position.equals(position)) {
                    continue;
                }
                MoveRecord annotation = annotatedGame.tree.getMoveInfo();
                // Mate results get a label with the mate length, others a better-move label.
                annotation.comment = info.isMate() ? info.getScore()
                        + "步杀：" : "更好的着法：";
                annotatedGame.tree.setMoveInfo(annotation);
                annotatedGame.goBack();
                // Mate lines are added whole, others cut to half plus three: 10 moves give min(8,
                // 10) = 8, and 2 moves give 2.
                int pvCount = info.isMate() ? pv.length : Math.min(pv.length
                                / 2 + 3, pv.length);
                for (int j = 0; j < pvCount; j++) {
                    annotatedGame.addMove(pv[j]);
                }
                // 只标注第一次找到的局面
                break;
            }
        }

        // Written over the same file, then reloaded, which queues the annotated game with the
        // engine again.
        String annotation = annotatedGame.tree.toPgn(options);

        FileUtil.writeFile(file, annotation.getBytes());
        loadGame(annotation);
        ChessAppUtils.showLongToastText("注释完成");
    }

    /**
     * Builds a focusable popup whose seven items all go to AnalysisMenuListener along with the
     * popup.
     */
    private void showMenu() {
        View content = LayoutInflater.from(this).inflate(
                R.layout.popup_analysis_menu, null);
        final PopupWindow popupWindow = new PopupWindow(content,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener menuListener = new AnalysisMenuListener(this, popupWindow);

        content.findViewById(R.id.menu_game_info).setOnClickListener(
                menuListener);
        content.findViewById(R.id.menu_edit_game).setOnClickListener(
                menuListener);
        content.findViewById(R.id.menu_pgn_file).setOnClickListener(
                menuListener);
        content.findViewById(R.id.menu_game_link).setOnClickListener(
                menuListener);
        content.findViewById(R.id.menu_listen).setOnClickListener(
                menuListener);
        content.findViewById(R.id.menu_trainer).setOnClickListener(
                menuListener);
        content.findViewById(R.id.menu_tree).setOnClickListener(
                menuListener);
        // With no file yet, the edit item is labelled as a save instead.
        if(path != null) {
            ((TextView) content.findViewById(R.id.menu_edit_game)).setText("编辑棋谱");
        } else {
            ((TextView) content.findViewById(R.id.menu_edit_game)).setText("保存棋谱");
        }

         // Editing, listening, training and tree need the finished analysis; game info, file and
         // link stay enabled.
         content.findViewById(R.id.menu_edit_game).setEnabled(analysisFinished);


        content.findViewById(R.id.menu_listen).setEnabled(analysisFinished);
        content.findViewById(R.id.menu_trainer).setEnabled(
                analysisFinished);
        content.findViewById(R.id.menu_tree).setEnabled(
                analysisFinished);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new AnalysisTouchListener(this));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.analysis_game_menu_bg));
        // Placed at the top right of anchorView, 6 dp in from the right and 79 dp down.
        popupWindow.showAtLocation(
                anchorView,
                Gravity.TOP | Gravity.RIGHT,
                (int) (6 * application.getDisplayMetrics().density),
                (int) (79 * application.getDisplayMetrics().density));
    }

    /**
     * Syncs to the current node, then advances and animates the new move with code 0. Removing
     * pending code-0 messages keeps rapid taps from leaving a stale one.
     */
    private void stepForward() {
        if (game.hasNextMove()) {
            handler.removeMessages(0);
            onPositionChanged(game.tree.currentNode);
            game.goForward();
            boardView.animateMove(this, game.getCurrentMove(),
                    handler, 0, 0);
        }
    }

    /**
     * Mirror of stepForward with code 3: after goBack, getNextMove is the move just taken back.
     */
    private void stepBackward() {
        if (game.getCurrentMove() != null) {
            handler.removeMessages(3);
            onPositionChanged(game.tree.currentNode);
            game.goBack();
            boardView.showHeaderMove(null);
            boardView.animateMove(this, game.getNextMove(), handler,
                    3, 0);
        }
    }

    @Override
    public void onToggle(final boolean enabled) {
    }

    /**
     * Dispatches taps from the views registered in loadData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuButton:
                onBackPressed();
                break;
            case R.id.backgroundView:
                showMenu();
                break;
            case R.id.boardView:
                setFullscreen(!fullscreen);
                break;
            case R.id.honorView:
                HonorActivity.start(this);
                break;
            case R.id.whiteView:
                // Chosen by flipped, as explained in flipBoard; only positive numbers open a
                // profile, so an unparsed tag (0) does nothing.
                int rating = flipped ? whiteRating : blackRating;
                if (rating > 0) {
                    /** 进入查看对方个人资料 */
                    FriendActivity.start(this, rating);
                }
                break;
            case R.id.blackView:
                rating = flipped ? blackRating : whiteRating;
                if (rating > 0) {
                    FriendActivity.start(this, rating);
                }
                break;
            case R.id.analysisButton:
                /** 当前局面没有被分析 */
                if (!analysisFinished) {
                    ChessAppUtils.showShortToastText("分析未结束，请稍后再试！");
                    return;
                }
                // 未购买数据服务时提示购买
                if (AnalysisPeriod.getRemainingDays() < 0) {
                    // A negative number of remaining days leads to a question whose result,
                    // request code R.id.pay, opens the pay screen.
                    DailogAskActivity.start(this, R.id.pay, "提醒", "购买弈趣数据私教，享受私人VIP数据服务！", "去看看");
                    return;
                }
                // Builds stats from the parallel arrays; they are complete only because
                // analysisFinished was checked above.
                GameAnalysisData stats = MoveAnalyzer.buildGameStats(
                        gameId, evaluations, boardStates, moveRecords,
                        whiteRating, blackRating, "", "");

                String opening = BookDbHelper.getInstance()
                        .getOpeningByMoves(encodedGame);

                // Semicolons from the opening lookup become spaces for display.
                opening = opening.replace(';', ' ');
                DailogAnalysisReportActivity.start(this,
                        userId == whiteRating, opening, stats);
                break;
            case R.id.backButton:
                stepBackward();
                break;
            case R.id.forwardButton:
                stepForward();
                break;
        }
    }

    /**
     * Only results not cancelled are handled; request codes are view ids passed when the dialogs
     * were started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case R.id.annotate:
                    if (path == null) {
                        // Saves the current text to a new file so annotatePgn has a file to read.
                        path = FileUtil.savePgnText(pgnText, title);
                    }
                    annotatePgn();
                    break;
                case R.id.pay:
                    AnalysisPayActivity.start(this);
                    break;
                case R.id.fix:
                    String pgnText1 = data.getStringExtra("pgn");
                    // loadGame sets pgnText to the returned text, so the save or write below
                    // stores the fixed game.
                    loadGame(pgnText1);
                    if (path == null) {
                        path = FileUtil.savePgnText(pgnText,
                                title);
                    } else {
                        FileUtil.writeFile(new File(path),
                                pgnText.getBytes());
                    }
                    break;
                case R.id.action_playchess:
                    int mode = data.getIntExtra("type", 0);
                    int white = data.getIntExtra("white", 0);
                    int black = data.getIntExtra("black", 0);
                    // Starts play from the current board position, with mode and side values from
                    // the result.
                    PlayActivity.launchFromPgn(this, game.tree.position.toString(), mode,
                            white, black);
                    break;
            }
        }
    }


    /**
     * Reads the whole file and counts "[Event " lines. A second one opens the game list instead
     * and returns false. Exactly one stores the title (file name without extension: "games.pgn"
     * gives "games"), the path and the text in the intent extras and returns true. None, or a read
     * error, returns false.
     */
    public boolean loadPgnFile(File pgnFile) {
        try {
            StringBuffer pgnText = new StringBuffer();
            PgnFileReader reader = new PgnFileReader(pgnFile.getAbsolutePath());
            boolean firstEvent = true;
            while (true) {

                String line = reader.readLine();

                if (line == null) {
                    break;
                }
                pgnText.append(line);
                pgnText.append('\n');

                if (line.contains("[Event ")) {
                    // 文件中有多局棋时打开棋谱列表
                    if (!firstEvent) {
                        PgnListActivity.start(this, pgnFile.getPath());
                        reader.close();
                        return false;
                    }
                    firstEvent = false;

                }
            }
            reader.close();

            // firstEvent still true means no event tag was seen, so the text is rejected with a
            // toast.
            if (!firstEvent) {

                String fileName = pgnFile.getName();
                int extPos = fileName.lastIndexOf(".");
                String title = extPos < 0 ? fileName : fileName.substring(0, extPos);
                getIntent().putExtra("title", title);
                getIntent().putExtra("path", pgnFile.getPath());
                getIntent().putExtra("pgn", pgnText.toString());
                return true;
            }

            ChessAppUtils.showLongToastText("文件格式错误");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Stops the engine singleton that loadGame started before the activity closes.
     */
    @Override
    public void onBackPressed() {
        // 退出时停止分析
        analyzer.stop();
        super.onBackPressed();
    }
}
