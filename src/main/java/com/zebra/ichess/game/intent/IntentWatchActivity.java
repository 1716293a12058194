/*
 * Shows a watched game: the board, both players' clocks and chart bubbles, and a chat list, all
 * fed by the shared GameController through the GameCallback methods once initData attaches this
 * activity. The base class calls the steps in order: initViews binds the views, initListeners sets
 * chart uids, fonts and the chat adapter, initData may swap the two sides before attaching, and
 * loadData wires listeners and registers for the wifi broadcast. liveMode and moveIndex are shared
 * by the prev/next buttons, showBoard and showOpponentMove; stepping back or forward leaves live
 * mode, so incoming moves stop animating. Leaving through back or onDestroy detaches the callback.
 */
package com.zebra.ichess.game.intent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.social.friend.ChatMessage;
import com.zebra.ichess.social.friend.ChatMessageAdapter;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.TimeFormatter;
import com.zebra.ichess.widget.PopChartView;
import com.zebra.ichess.widget.ShotView;
import com.zebra.ichess.widget.WaitMoveView;
import com.zebra.ichess.widget.board.BoardView;
import com.zebra.ichess.widget.listener.OnToggleListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IntentWatchActivity extends BaseActivity implements GameCallback, OnToggleListener {

    /**
     * Static singleton, read by initData to find self and friends and by showNotice to mark
     * outgoing messages.
     */
    private static FriendManager friendManager = FriendManager.getInstance();
    /**
     * Formats clock readings under 10 s with one decimal place, so 9300 ms becomes "9.3".
     */
    private static final DecimalFormat SCORE_FORMAT = new DecimalFormat("0.0");

    /**
     * The skin extras are read only in initListeners' last branch. NEW_TASK lets a non-activity
     * context start the activity.
     */
    public static void launch(Context context, int wSkin, int bSkin) {
        Intent intent = new Intent(context, IntentWatchActivity.class);
        intent.putExtra("wSkin", wSkin);
        intent.putExtra("bSkin", bSkin);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Package-private fields stay reachable from the same-package listener and handler classes
     * that receive this activity.
     */
    View topPanel;
    View bottomPanel;
    View chatPanel;
    View inputPanel;
    View moveHintView;

    ListView messageList;
    EditText messageInput;
    private ChatMessageAdapter messageAdapter;

    private View backButton;
    View boardContainer;
    private View menuButton;

    @Override
    protected void initViews() {
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_intent_watch);
        backButton = findViewById(R.id.btn_back_play);
        messageInput = (EditText) findViewById(R.id.et_msg_play);
        topPanel = findViewById(R.id.ll_top_play);
        inputPanel = findViewById(R.id.ll_input_play);
        bottomPanel = findViewById(R.id.ll_bottom_play);
        chatPanel = findViewById(R.id.ll_chat_play);
        menuButton = findViewById(R.id.tv_menu_play);
        messageList = (ListView) findViewById(R.id.lv_msg_play);
        prevButton = (ImageView) findViewById(R.id.iv_prev_play);
        nextButton = (ImageView) findViewById(R.id.iv_next_play);
        topChartView = (PopChartView) findViewById(R.id.cv_top_play);
        bottomChartView = (PopChartView) findViewById(R.id.cv_bottom_play);
        sendButton = findViewById(R.id.btn_send_play);
        blackTimeView = (TextView) findViewById(R.id.tv_time_top_play);
        whiteTimeView = (TextView) findViewById(R.id.tv_time_bottom_play);
        shotView = (ShotView) findViewById(R.id.sv_msg_board);
        boardContainer = findViewById(R.id.ll_board_play);
        boardView = (BoardView) findViewById(R.id.bv_board_play);
        countView = (TextView) findViewById(R.id.tv_count_dialog);
        subtitleView = (TextView) findViewById(R.id.tv_title);
        waitMoveView = (WaitMoveView) findViewById(R.id.wmv_board);
        moveHintView = findViewById(R.id.tv_board);
        // Runs last, so every view field above is already bound when the base class continues.
        super.initViews();
    }

    private TextView countView, subtitleView, whiteTimeView, blackTimeView;
    private WaitMoveView waitMoveView;
    private PopChartView topChartView, bottomChartView;
    private View sendButton;
    ImageView prevButton, nextButton;
    BoardView boardView;
    private ShotView shotView;

    /**
     * Shared singleton holding the entity, the moves, the boards and the turn; every callback
     * below reads from it.
     */
    GameController gameController = GameController.getInstance();

    @Override
    protected void initListeners() {
        super.initListeners();
        // The entity is read here before initData can swap sides, so the uids set below are the
        // unswapped pairing.
        GameEntity entity = gameController.getEntity();
        // The top chart is keyed to getBlackId() and the bottom one to getWhiteId(). swapSides
        // and showNotice rely on this same pairing.
        topChartView.setUid(entity.getBlackId());
        bottomChartView.setUid(entity.getWhiteId());
        blackTimeView.setTypeface(application.getTimerTypeface());
        whiteTimeView.setTypeface(application.getTimerTypeface());
        messageAdapter = new ChatMessageAdapter(this, true);
        messageList.setAdapter(messageAdapter);
        messageList.setItemsCanFocus(false);
        subtitleView.setText(entity.getTournamentName());
        boardView.setPNum(3);
        // Font choice has a set priority: type 8203 uses the blind typeface for both sides, then a
        // single watch skin if enabled, and otherwise a skin for each side from the launch extras.
        if (entity.getType() == 8203) {
            boardView.setFonts(application.getBlindTypeface(), application.getBlindTypeface());
        } else if (AppSettings2.isWatchSkinEnabled()) { // 只有一个棋子图案(皮肤)
            boardView.setFonts(AppSettings2.getSkinTypeface(), AppSettings2.getSkinTypeface());
        } else { // 双方各用自己的皮肤，缺省时使用当前皮肤
            // getIntExtra returns its default when an extra is missing, so a launch without skins
            // gives both sides the current skin index.
            int myIndex = getIntent().getIntExtra("wSkin", AppSettings2.getSkinIndex());
            int taIndex = getIntent().getIntExtra("bSkin", AppSettings2.getSkinIndex());
            boardView.setFonts(application.getSkinTypeface(myIndex), application.getSkinTypeface(taIndex));
        }
    }

    @Override
    public void undoTo(int count) {
        // A positive count shows the badge. Zero or less hides it with INVISIBLE, so it keeps its
        // layout space.
        countView.setText(Integer.toString(count));
        countView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initData() {
        GameEntity entity = gameController.getEntity();
        // Puts self at the bottom when self is the getBlackId() player. Failing that, it puts a
        // friend at the bottom when only the getBlackId() player is a friend. At most one swap
        // happens, because a second would undo it.
        if (entity.getBlackId() == friendManager.getSelfInfo().getUserId()) {
            swapSides();
        } else if (!friendManager.isFriend(entity.getWhiteId()) && friendManager.isFriend(entity.getBlackId())) {
            swapSides();
        }
        // Attaches only after any swap, so the first callbacks land on the panels' final
        // assignment.
        gameController.attachCallback(this);
    }

    @Override
    protected void loadData() {
        messageInput.setOnEditorActionListener(new WatchInputListener(this));
        // The global layout listener fires on every layout pass of the board container, not just
        // once.
        boardContainer.getViewTreeObserver().addOnGlobalLayoutListener(new WatchLayoutListener(this));
        // Wifi broadcasts arrive in handleIntent.
        registerAction(BroadcastHelper.wifiAction);
        menuButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        whiteTimeView.setOnClickListener(this);
        blackTimeView.setOnClickListener(this);
        prevButton.setOnLongClickListener(longClickListener);
        nextButton.setOnLongClickListener(longClickListener);
        boardView.setOnClickListener(this);
        // The board gets both a click listener (this) and a separate touch listener.
        boardView.setOnTouchListener(new WatchBackHandler(this, this));
        super.loadData();
    }

    // 交换上下两方的显示
    final void swapSides() {
        GameEntity entity = gameController.getEntity();
        // Flipping the flag and passing it to the board turns the board over to match the swapped
        // panels.
        isHost = !isHost;
        boardView.setHost(isHost);
        PopChartView tempChart = bottomChartView;
        bottomChartView = topChartView;
        topChartView = tempChart;
        bottomChartView.setUid(entity.getWhiteId());
        topChartView.setUid(entity.getBlackId());
        // Text and colour are exchanged so each player's bubble follows its uid to the view it now
        // owns.
        String tempChartText = bottomChartView.getText();
        int tempColor = bottomChartView.getChartColor();
        bottomChartView.setTextAndColor(topChartView.getText(), topChartView.getChartColor());
        topChartView.setTextAndColor(tempChartText, tempColor);
        TextView tempText = whiteTimeView;
        whiteTimeView = blackTimeView;
        blackTimeView = tempText;
        // The clock text and colours are exchanged in the same way, so readings stay with their
        // player until the next updateClocks.
        String timeText = whiteTimeView.getText().toString();
        whiteTimeView.setText(blackTimeView.getText());
        blackTimeView.setText(timeText);
        ColorStateList textColors = whiteTimeView.getTextColors();
        whiteTimeView.setTextColor(blackTimeView.getTextColors());
        blackTimeView.setTextColor(textColors);
    }

    /**
     * Starts true; only swapSides changes it.
     */
    private boolean isHost = true;

    @Override
    public void showNotice(int uid, String title, boolean isDouble, boolean replace) {
        // Every notice goes into the chat list, marked outgoing when it comes from self. It is
        // then also shown in white's bubble, in black's bubble, or, for any other uid, as ShotView
        // text.
        int selfUid = friendManager.getSelfInfo().getUserId();
        GameEntity entity = gameController.getEntity();
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setOwnerId(selfUid);
        chatMessage.setPeerId(uid);
        chatMessage.setContent(title);
        chatMessage.setOutgoing(selfUid == uid);
        messageAdapter.addMessage(chatMessage);
        // getCount() is read after the add, so this scrolls to the new message.
        messageList.smoothScrollToPosition(messageList.getCount() - 1);
        if (uid == entity.getWhiteId()) {
            // isDouble picks blue_01; otherwise warning_01 is used, for both players alike.
            bottomChartView.setTextAndColor(title, getResources().getColor(isDouble ? R.color.blue_01 : R.color.warning_01));
        } else if (uid == entity.getBlackId()) {
            topChartView.setTextAndColor(title, getResources().getColor(isDouble ? R.color.blue_01 : R.color.warning_01));
        } else {
            shotView.addText(title);
        }
    }

    @Override
    public void updateClocks(long white, long black) {
        setTimerText(blackTimeView, black, false);
        setTimerText(whiteTimeView, white, true);
    }

    void setTimerText(TextView timerView, long millis, boolean isWhiteClock) {
        // The chained conditional gives: -500 ms shows "0.0", 9300 ms shows "9.3", and 10000 ms or
        // more goes to TimeFormatter.formatClock.
        timerView.setText(millis < 0 ? "0.0" : millis < 10000 ? SCORE_FORMAT.format(millis / 1000.0) : TimeFormatter.formatClock(millis));
        // Once the game is finished, both clocks are grey whatever their value.
        if (gameController.isFinished()) {
            timerView.setTextColor(getResources().getColor(R.color.sleepy_01)); // 结束 灰色
        } else {
            // Under 10 s, including negative values, the clock is always warning_02. Otherwise the
            // XOR means that when isWhiteToMove() is true, the white clock gets warning_01 and the
            // black one is dimmed; when it is false, the reverse.
            timerView.setTextColor(getResources().getColor(millis < 10000 ? R.color.warning_02 : gameController.isWhiteToMove() ^ isWhiteClock ? R.color.sleepy_01 : R.color.warning_01));
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (BroadcastHelper.wifiAction.equals(intent.getAction())) {//网络状态改变
            // A broadcast without the extra counts as connected and hides the wait view; only an
            // explicit false shows it.
            waitMoveView.setVisibility(intent.getBooleanExtra("wifi", true) ? View.GONE : View.VISIBLE);
        }
    }

    boolean isLoading = false;
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new WatchHandler(this);

    /**
     * While true, showBoard and showOpponentMove follow the game. The prev and next buttons set it
     * false.
     */
    boolean liveMode = true;
    /**
     * Index of the move shown. In live mode showBoard sets it to getMoveCount(), and -1 leaves
     * nothing to step back through.
     */
    int moveIndex = -1;
    View.OnLongClickListener longClickListener = new NavLongClickListener(this);

    @Override
    public void showMove(Move headerMove) {
    }

    @Override
    public void showOpponentMove(Move headerMove, final Handler handler, int direct, int tag) {
        // In live mode the move animates and reports to the caller's handler. While browsing, the
        // board is left alone: a direction-3 call undoes tag moves in the controller, and -1 is
        // posted after 200 ms.
        if (liveMode) {
            boardView.animateMove(this, headerMove, handler, direct, tag);
        } else {
            if (direct == 3) {//回退
                for (int i = 0; i < tag; i++) {
                    gameController.undoMove();
                }
            }
            messageHandler.sendEmptyMessageDelayed(-1, 200);
        }
    }

    @Override
    public void showBoard(Position position) {
        if (liveMode) {
            // Being at the latest position means next is always off here; prev is on only when
            // moveIndex is above -1.
            moveIndex = gameController.getMoveCount();
            prevButton.setEnabled(moveIndex > -1);
            nextButton.setEnabled(false);
            boardView.setPosition(position);
            boardView.showHeaderMove(gameController.getLastMove());
        }
    }

    @Override
    public void showGameOver() {
    }

    @Override
    public void showPieceAt(int pos) {
    }

    @Override
    public void showTargets(int uid, ArrayList lList) {
    }

    @Override
    public void clearDialog() {
        // Closing the dialog ends this activity.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sends command 23 and detaches before the base class handles back, so no later callback
        // reaches a closing activity.
        CommandSender.sendCommand((byte) 23);
        gameController.detachCallback(this);
        super.onBackPressed();
    }


    private void showMenuPopup() {
        View popupView = LayoutInflater.from(IntentWatchActivity.this).inflate(R.layout.view_pop_menu, null);
        // Passes focusable true to the popup, letting it take focus from the window behind.
        PopupWindow popWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        WatchMenuClickListener menuClick = new WatchMenuClickListener(this, popWindow);
        popupView.findViewById(R.id.intent_watch_menu_move_input).setOnClickListener(menuClick);
        popupView.findViewById(R.id.intent_watch_menu_pgn).setOnClickListener(menuClick);
        // The PGN item is enabled only once the entity's result is nonzero.
        popupView.findViewById(R.id.intent_watch_menu_pgn).setEnabled(gameController.getEntity().getResult() != 0);
        popWindow.setTouchable(true);
        popWindow.setTouchInterceptor(new WatchNoOpTouchListener(this));
        Drawable drawable = getResources().getDrawable(R.drawable.bkg_main_popup);
        popWindow.setBackgroundDrawable(drawable);
        // The offsets are density-scaled dp values: at density 2.0 the popup sits 12 px from the
        // right and 158 px from the top of boardContainer.
        popWindow.showAtLocation(boardContainer, Gravity.TOP | Gravity.RIGHT, (int) (6.0f * application.getDisplayMetrics().density), (int) (79 * application.getDisplayMetrics().density));
    }

    @Override
    public void onClick(View v) {//面板上的功能
        switch (v.getId()) {
            case R.id.tv_menu_play:
                showMenuPopup();
                break;
            case R.id.btn_back_play:
                onBackPressed();
                break;
            case R.id.iv_prev_play:
                // With moveIndex 5, board 5 is shown, getMove(5) animates with direction 3, and
                // moveIndex drops to 4. It also stores watchNow as false and drops any pending
                // what-3 message.
                if (moveIndex > -1) {
                    application.putBoolean("watchNow", false);
                    liveMode = false;
                    messageHandler.removeMessages(3);
                    boardView.setPosition(gameController.getBoard(moveIndex));
                    boardView.showHeaderMove(null);
                    boardView.animateMove(IntentWatchActivity.this, gameController.getMove(moveIndex--), messageHandler, 3, 1);
                }
                break;
            case R.id.iv_next_play:
                // With moveIndex 4 and six moves, board 4 is shown, getMove(5) animates with
                // direction 1, and moveIndex becomes 5.
                if (moveIndex < gameController.getMoveCount()) {
                    liveMode = false;
                    messageHandler.removeMessages(1);
                    boardView.setPosition(gameController.getBoard(moveIndex));
                    boardView.showHeaderMove(null);
                    boardView.animateMove(IntentWatchActivity.this, gameController.getMove(++moveIndex), messageHandler, 1, 1);
                }
                break;
            case R.id.btn_send_play: {
                String msg = messageInput.getText().toString();
                // An empty message sends nothing, but the chat panel still comes back.
                if (!TextUtils.isEmpty(msg)) {
                    gameController.sendChat(0, msg);
                    messageInput.setText("");
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0); // 隐藏键盘
                }
                chatPanel.setVisibility(View.VISIBLE);
                inputPanel.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.tv_time_top_play:
            case R.id.tv_time_bottom_play:
                // Tapping either clock brings up the keyboard and swaps the chat panel for the
                // input panel. Both use INVISIBLE, so the layout does not shift.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                chatPanel.setVisibility(View.INVISIBLE);
                inputPanel.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onToggle(boolean on) {
    }

    @Override
    protected void onDestroy() {
        // Hides the wait view and detaches, so the shared controller stops calling this destroyed
        // activity.
        waitMoveView.setVisibility(View.GONE);
        gameController.detachCallback(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only when ll_main_play has measured zero height does the weight of ll_bottom change. The
        // cast assumes ll_bottom sits in a LinearLayout.
        int height = findViewById(R.id.ll_main_play).getHeight();
        if (height == 0) {
            View bottom = findViewById(R.id.ll_bottom);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottom.getLayoutParams();
            params.weight = 0x00100000;
            bottom.setLayoutParams(params);
        }
    }

}
