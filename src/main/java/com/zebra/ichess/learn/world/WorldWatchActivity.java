/*
 * Follows one tournament game scraped from a web page and shows it on a chess board beside a chat
 * list. A hidden WebView loads the game page. PageSourceBridge hands the parsed fields to
 * updateGame, which builds a GameNavigator on the first call and later only appends newly listed
 * moves, tracks the result and parses both clocks. Timers and display updates travel as messages
 * through WorldWatchHandler. Two threads fetch the player ids used by the name taps, and chat
 * arrives as chat-room broadcasts.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.social.friend.ChatMessage;
import com.zebra.ichess.social.friend.ChatMessageAdapter;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.LoadingDialog;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.widget.ShotView;
import com.zebra.ichess.widget.board.BoardView;
import com.zebra.ichess.widget.listener.OnToggleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 世界大赛看棋界面
 */
public class WorldWatchActivity extends BaseActivity implements OnToggleListener {

    View boardFrame;

    View controlsPanel;

    View navPanel;

    /**
     * inputBar and inputPanel take turns: sending a comment shows inputPanel, while a clock tap or
     * the popup's dismissal shows inputBar.
     */
    View inputBar;

    View inputPanel;

    ImageView topFlag;

    ImageView bottomFlag;

    TextView topNameView;

    TextView bottomNameView;

    TextView topClockView;

    TextView bottomClockView;

    TextView topResultView;

    TextView bottomResultView;

    View prevButton;

    View nextButton;

    View popupPanel;

    private View sendButton;

    EditText commentInput;

    LoadingDialog loadingDialog;

    WebView webView;

    BoardView board;

    /**
     * The same value goes with command 1 in initData and with command 2 in onDestroy.
     */
    private String pageUrl;

    private boolean boardFlipped = true;

    WorldEventEntity eventEntity;

    /**
     * Null until the first successful page parse; afterwards updateGame only appends moves and
     * updates the result.
     */
    GameNavigator gameModel;

    boolean sourceLoaded = false;

    /**
     * Written by the two lookup threads; while one is empty, tapping that player's name does
     * nothing.
     */
    String whitePlayerId;

    String blackPlayerId;

    /**
     * Both start as the event's flag in initListeners; updateGame builds a per-player flag only
     * when the value is empty.
     */
    String whiteFlagUrl;

    String blackFlagUrl;

    private View menuButton;

    private View backButton;

    /**
     * Ply index on the getCurrentMoveIndex scale; on later page updates with autoPlay on,
     * updateGame re-posts the play timer whenever this lags the latest move.
     */
    int moveIndex;

    int blackTimeSeconds;

    int whiteTimeSeconds;

    boolean autoPlay;

    /**
     * Set at first load and by onToggle; prev and next taps are ignored while it is false.
     */
    boolean live;

    ListView moveList;

    private ShotView shotView;

    private TextView viewerCount;

    private TextView titleView;

    private ChatMessageAdapter friendAdapter;

    /**
     * 'url' is appended to the event path, 'round' must parse as a 1-based round number, and
     * 'entity' supplies the event; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this
     * screen.
     */
    public static void start(Context context, WorldEventEntity entity, String round, String url) {
        Intent intent = new Intent(context, WorldWatchActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("round", round);
        intent.putExtra("entity", entity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    View.OnLongClickListener longClickListener = new WorldWatchLongClickListener(this);

    /**
     * Each lookup runs on its own thread so the page downloads stay off the caller's thread; the
     * ids appear whenever those threads finish.
     */
    private void loadPlayerLinks(String whiteHref, String blackHref) {
        new WhitePlayerThread(this, whiteHref).start();
        new BlackPlayerThread(this, blackHref).start();
    }

    /**
     * An empty event argument makes the call a no-op. Otherwise the game is built on the first
     * call or extended on later ones, and in both cases the clocks are parsed afterwards.
     */
    final void updateGame(String event, String white, String black, String whiteHref, String blackHref, String clockHtml, String moves, String res) {
        if (!TextUtils.isEmpty(event)) {
            if (gameModel != null) {
                // The page lists every move so far, and the model already holds those up to
                // getCurrentMoveIndex: with index 3 and six tokens, only items[4] and items[5] are
                // added.
                String[] items = moves.split(" ");
                for (int i = (getCurrentMoveIndex() + 1); i < items.length; i++) {
                    gameModel.addMove(items[i]);
                }
                // Rewriting the ½ draw sign to PGN's 1/2-1/2 lets it compare equal to the stored
                // result and match swapPlayers' draw case; message 6 goes out only when the result
                // changes.
                if ("½-½".equals(res)) res = "1/2-1/2";
                if (!res.equals(gameModel.tree.result)) {
                    gameModel.tree.result = res;
                    handler.sendEmptyMessage(6);
                }
                // Removing before sending leaves at most one play-timer message queued.
                if (autoPlay && moveIndex < getCurrentMoveIndex()) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessage(2);
                }
            } else {
                gameModel = new GameNavigator(null, 0, 0, 0);
                gameModel.tree.event = eventEntity.getEventName();
                // 'round' is 1-based, so round 3 takes its date from getRounds()[2], formatted as
                // yyyy.MM.dd; a non-numeric value throws NumberFormatException here.
                int index = Integer.parseInt(getIntent().getStringExtra("round"));
                gameModel.tree.site = eventEntity.getSite();
                gameModel.tree.date = DateFormat.format("yyyy.MM.dd", eventEntity.getRounds()[index - 1]).toString();
                gameModel.tree.round = Integer.toString(index);

                // A bracketed suffix names the flag: 'Doe, J (ABC)' yields flag ABC, a flag URL
                // built from it if none is set yet, and the header name 'Doe, J'.
                String flag = extractBracketed(white);
                if (TextUtils.isEmpty(flag)) {
                    gameModel.tree.white = white;
                } else {
                    if (TextUtils.isEmpty(whiteFlagUrl))
                        whiteFlagUrl = "http://flags.example/flags/" + flag + ".png";
                    gameModel.tree.white = white.replace(" (" + flag + ")", "");
                }

                flag = extractBracketed(black);
                if (TextUtils.isEmpty(flag)) {
                    gameModel.tree.black = black;
                } else {
                    if (TextUtils.isEmpty(blackFlagUrl))
                        blackFlagUrl = "http://flags.example/flags/" + flag + ".png";
                    gameModel.tree.black = black.replace(" (" + flag + ")", "");
                }

                loadPlayerLinks(whiteHref, blackHref);

                if (!TextUtils.isEmpty(moves)) {
                    for (String item : moves.split(" ")) {
                        gameModel.addMove(item);
                    }
                }
                gameModel.tree.result = "½-½".equals(res) ? "1/2-1/2" : res;
                // A freshly loaded game starts with auto-play and live on and the view index at
                // its latest move.
                autoPlay = true;
                live = true;
                moveIndex = getCurrentMoveIndex();
                handler.sendEmptyMessage(6);
                handler.sendEmptyMessage(1);
            }
            // The clock text is white's clock, a space, then black's. Each has three
            // colon-separated fields, and each field ends in one character that is cut off before
            // parsing, so 1h:05m:30s gives 3600 + 300 + 30 = 3930 seconds.
            try {
                String[] times = clockHtml.split(" ");
                String remainTime = times[1];
                String[] items = remainTime.split(":");
                blackTimeSeconds = Integer.parseInt(items[0].substring(0, items[0].length() - 1)) * 60 * 60;
                blackTimeSeconds += Integer.parseInt(items[1].substring(0, items[1].length() - 1)) * 60;
                blackTimeSeconds += Integer.parseInt(items[2].substring(0, items[2].length() - 1));
                remainTime = times[0];
                items = remainTime.split(":");
                whiteTimeSeconds = Integer.parseInt(items[0].substring(0, items[0].length() - 1)) * 60 * 60;
                whiteTimeSeconds += Integer.parseInt(items[1].substring(0, items[1].length() - 1)) * 60;
                whiteTimeSeconds += Integer.parseInt(items[2].substring(0, items[2].length() - 1));
                requestClockUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the first '(' up to the next ')' or the end of the string, or null
     * when there is none: 'A (XYZ) (Q)' gives XYZ, and 'A ()' gives null. Callers test the result
     * with TextUtils.isEmpty, which accepts null.
     */
    public static String extractBracketed(String str) {
        List<String> results = new ArrayList<>();
        Pattern pattern = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            results.add(matcher.group());
        }
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * Flips the board and swaps every top/bottom view reference together with its text, so the
     * top* fields keep naming black's views and the texts move to the other side. The result badges are rebuilt from
     * header.result rather than swapped, and the clock text colours move with the clock text.
     */
    final void swapPlayers() {
        boardFlipped = !boardFlipped;
        board.setHost(boardFlipped);

        // 上下两名棋手交换
        TextView topNameView = this.topNameView;
        this.topNameView = bottomNameView;
        bottomNameView = topNameView;
        String tempText = this.topNameView.getText().toString();
        this.topNameView.setText(bottomNameView.getText());
        bottomNameView.setText(tempText);
        ImageView topFlag = this.topFlag;
        this.topFlag = bottomFlag;
        bottomFlag = topFlag;
        // Flag images are reloaded instead of moved with the views; an empty URL leaves that view
        // untouched.
        if (!TextUtils.isEmpty(blackFlagUrl)) {
            ChessAppUtils.displayQuaternaryImage(blackFlagUrl, this.topFlag);
            this.topFlag.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(whiteFlagUrl)) {
            ChessAppUtils.displayQuaternaryImage(whiteFlagUrl, bottomFlag);
            bottomFlag.setVisibility(View.VISIBLE);
        }
        TextView resultView = this.topResultView;
        this.topResultView = bottomResultView;
        bottomResultView = resultView;
        // '0-1' gives the top badge a win and the bottom a loss, '1-0' the reverse, '1/2-1/2' a
        // draw on both, and any other value such as '*' hides both.
        if ("0-1".equals(gameModel.tree.result)) {
            this.topResultView.setText("胜");
            bottomResultView.setText("负");
            this.topResultView.setBackgroundResource(R.drawable.bg_win);
            bottomResultView.setBackgroundResource(R.drawable.bg_lose);
            this.topResultView.setVisibility(View.VISIBLE);
            bottomResultView.setVisibility(View.VISIBLE);
        } else if ("1-0".equals(gameModel.tree.result)) {
            this.topResultView.setText("负");
            bottomResultView.setText("胜");
            this.topResultView.setBackgroundResource(R.drawable.bg_lose);
            bottomResultView.setBackgroundResource(R.drawable.bg_win);
            this.topResultView.setVisibility(View.VISIBLE);
            bottomResultView.setVisibility(View.VISIBLE);
        } else if ("1/2-1/2".equals(gameModel.tree.result)) {
            this.topResultView.setText("平");
            bottomResultView.setText("平");
            this.topResultView.setBackgroundResource(R.drawable.bg_draw_game2);
            bottomResultView.setBackgroundResource(R.drawable.bg_draw_game2);
            this.topResultView.setVisibility(View.VISIBLE);
            bottomResultView.setVisibility(View.VISIBLE);
        } else {
            this.topResultView.setVisibility(View.GONE);
            bottomResultView.setVisibility(View.GONE);
        }
        TextView topClock = this.topClockView;
        this.topClockView = bottomClockView;
        bottomClockView = topClock;
        // Texts and colours are exchanged after the references, so each clock keeps its value and
        // colour with the same player.
        String tempClock = this.topClockView.getText().toString();
        this.topClockView.setText(bottomClockView.getText());
        bottomClockView.setText(tempClock);
        ColorStateList topState = this.topClockView.getTextColors();
        this.topClockView.setTextColor(bottomClockView.getTextColors());
        bottomClockView.setTextColor(topState);
    }

    /**
     * Builds a new focusable popup on each call, with flip and share handled by
     * WorldWatchMenuListener; share stays disabled while the result is '*'. The popup is placed
     * 6dp from the right and 79dp from the top, scaled by display density, so at density 2 the
     * offsets are 12px and 158px.
     */
    private void showPopupMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_tv, null);
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        WorldWatchMenuListener listener = new WorldWatchMenuListener(this, window);
        view.findViewById(R.id.btn_flip).setOnClickListener(listener);
        view.findViewById(R.id.btn_share).setOnClickListener(listener);
        view.findViewById(R.id.btn_share).setEnabled(!"*".equals(gameModel.tree.result));
        window.setTouchable(true);
        window.setTouchInterceptor(new PopupTouchListener(this));
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_window));
        window.showAtLocation(boardFrame, Gravity.RIGHT | Gravity.TOP,
                (int) (6 * application.getDisplayMetrics().density), (int) (79 * application.getDisplayMetrics().density));

    }

    /**
     * Codes handled by WorldWatchHandler; updateGame also posts codes 1 and 6 as plain numbers.
     */
    static final int HANDLER_MODEL_HANDLER = 0;

    static final int HANDLER_PLAY_TIMER = 2;

    static final int HANDLER_NEXT_TIMER = 4;

    static final int HANDLER_UPDATE_CLOCK = 5;

    Handler handler = new WorldWatchHandler(this);

    /**
     * Removing first restarts the 3-second delay rather than queueing a second message 0.
     */
    final void scheduleControlsHide() {
        handler.removeMessages(HANDLER_MODEL_HANDLER);
        handler.sendEmptyMessageDelayed(HANDLER_MODEL_HANDLER, 3000);
    }

    /**
     * Drops a queued clock message before posting, so at most one waits at a time.
     */
    private void requestClockUpdate() {
        handler.removeMessages(HANDLER_UPDATE_CLOCK);
        handler.sendEmptyMessage(HANDLER_UPDATE_CLOCK);
    }

    /**
     * Replays the main line onto a fresh copy of the start position by following next() from the
     * root ndx + 1 times, so ndx 0 gives the position after the first move and -1 gives the start
     * position.
     */
    public Position buildGameAtMove(int ndx) {
        Position position = new Position(gameModel.tree.startPosition);
        NagUtils current = gameModel.tree.rootNode;
        MoveContext context = new MoveContext();
        for (int i = 0; i <= ndx; i++) {
            current = current.next();
            position.makeMove(current.move, context);
        }
        return position;
    }

    /**
     * Keeps the screen on, then binds the view fields that initListeners and loadData go on to
     * use, so it has to run before them.
     */
    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tv);
        webView = (WebView) findViewById(R.id.wv_details);
        controlsPanel = findViewById(R.id.panel_controls);
        inputBar = findViewById(R.id.comment_bar);
        navPanel = findViewById(R.id.panel_nav);
        inputPanel = findViewById(R.id.panel_input);
        boardFrame = findViewById(R.id.board_frame);
        commentInput = (EditText) findViewById(R.id.comment_input);
        board = (BoardView) findViewById(R.id.board);
        topNameView = (TextView) findViewById(R.id.top_player);
        bottomNameView = (TextView) findViewById(R.id.bottom_player);
        topClockView = (TextView) findViewById(R.id.top_clock);
        bottomClockView = (TextView) findViewById(R.id.bottom_clock);
        topResultView = (TextView) findViewById(R.id.top_result);
        bottomResultView = (TextView) findViewById(R.id.bottom_result);
        topFlag = (ImageView) findViewById(R.id.top_flag);
        bottomFlag = (ImageView) findViewById(R.id.bottom_flag);
        prevButton = findViewById(R.id.btn_prev);
        nextButton = findViewById(R.id.btn_next);
        menuButton = findViewById(R.id.btn_menu);
        backButton = findViewById(R.id.btn_back);
        sendButton = findViewById(R.id.btn_send);
        popupPanel = findViewById(R.id.panel_popup);
        moveList = (ListView) findViewById(R.id.move_list);
        shotView = (ShotView) findViewById(R.id.shot_view);
        viewerCount = (TextView) findViewById(R.id.viewer_count);
        titleView = (TextView) findViewById(R.id.text_title);
    }

    /**
     * Chat-room broadcasts carry a byte buffer that starts with a varint type: 0 is a chat line
     * (target id, then text) and 3 is the viewer count; other types and other actions are ignored.
     */
    @Override
    protected void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (BroadcastHelper.chatRoomAction.equals(action)) {
            ByteReader reader = ByteReader.wrap(intent.getByteArrayExtra("buffer"));
            switch (reader.readVarInt()) {
                case 0:
                    int uid = FriendManager.getInstance().getSelfInfo().getUserId();
                    int target = reader.readVarInt();
                    String content = reader.readString();
                    ChatMessage msg = new ChatMessage();
                    msg.setOwnerId(uid);
                    msg.setPeerId(target);
                    msg.setContent(content);
                    // A line counts as outgoing when its target id is the user's own id; it is
                    // also handed to shotView after the list scrolls to it.
                    msg.setOutgoing(uid == target);
                    friendAdapter.addMessage(msg);
                    moveList.smoothScrollToPosition(moveList.getCount() - 1);
                    shotView.addText(content);
                    break;
                case 3:
                    int count = reader.readVarInt();
                    viewerCount.setText(Integer.toString(count));
                    viewerCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * live follows the toggle, so the step buttons respond only while it is on.
     */
    @Override
    public void onToggle(boolean wasOpen) {
        live = wasOpen;
    }

    /**
     * Same walk as buildGameAtMove without playing the moves: ndx 0 returns the first move of the
     * main line.
     */
    public Move getMoveAt(int ndx) {
        NagUtils current = gameModel.tree.rootNode;
        for (int i = 0; i <= ndx; i++) {
            current = current.next();
        }
        return current.move;
    }

    /**
     * Reads the event entity, wires the WebView bridge, fonts and chat list, and creates
     * loadingDialog; initData uses the entity and the dialog, so this must run before it.
     */
    @Override
    protected void initListeners() {
        eventEntity = getIntent().getParcelableExtra("entity");
        whiteFlagUrl = eventEntity.getFlag();
        blackFlagUrl = whiteFlagUrl;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageSourceBridge(this), "local_obj");
        topClockView.setTypeface(application.getTimerTypeface());
        bottomClockView.setTypeface(application.getTimerTypeface());
        board.setFonts(AppSettings2.getSkinTypeface(), AppSettings2.getSkinTypeface());
        board.setPNum(3);
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        loadingDialog = new LoadingDialog(this, "正在连接\n国外服务器...", R.anim.loading_animation);
        friendAdapter = new ChatMessageAdapter(this, true);
        moveList.setAdapter(friendAdapter);
        moveList.setItemsCanFocus(false);
        titleView.setText(eventEntity.getName());
    }

    /**
     * Builds the page URL from the fixed site root, the event path and the 'url' extra, then loads
     * it, announces it with command 1, starts the delayed message 0 and shows the loading dialog.
     */
    @Override
    protected void initData() {
        pageUrl = "https://www.chessbomb.com" + eventEntity.getUrl() + getIntent().getStringExtra("url");
        webView.loadUrl(pageUrl);
        CommandSender.sendNamedCommand(1, pageUrl);
        scheduleControlsHide();
        loadingDialog.show();
    }

    /**
     * Registers for the chat-room broadcasts that handleIntent reads and routes taps to onClick;
     * board touches go to WorldWatchInputView.
     */
    @Override
    protected void loadData() {
        registerAction(BroadcastHelper.chatRoomAction);
        topNameView.setOnClickListener(this);
        bottomNameView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        nextButton.setOnLongClickListener(longClickListener);
        prevButton.setOnLongClickListener(longClickListener);
        topClockView.setOnClickListener(this);
        bottomClockView.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        commentInput.setOnEditorActionListener(new WorldWatchEditorListener(this));
        boardFrame.getViewTreeObserver().addOnGlobalLayoutListener(new WorldWatchLayoutListener(this));
        board.setOnClickListener(this);
        board.setOnTouchListener(new WorldWatchInputView(this, this));
    }

    /**
     * Zero-based index of the last move played, or -1 before any move: fullMoveNumber 1 with white
     * to move gives 2 - 3 = -1, with black to move 2 - 2 = 0, and fullMoveNumber 2 with white to
     * move gives 1.
     */
    public int getCurrentMoveIndex() {
        int i = (gameModel.tree.position.fullMoveNumber) * 2;
        int j = gameModel.tree.position.whiteToMove ? -3 : -2;
        return i + j;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev:
                // Each step button clears its own pending message before posting one, so rapid
                // taps queue at most one.
                if (live) {
                    handler.removeMessages(HANDLER_PLAY_TIMER);
                    handler.sendEmptyMessage(HANDLER_PLAY_TIMER);
                }
                break;
            case R.id.btn_next:
                if (live) {
                    // btn_next steps back (message 4) and turns off auto-play; btn_prev steps forward and leaves it on.
                    autoPlay = false;
                    handler.removeMessages(HANDLER_NEXT_TIMER);
                    handler.sendEmptyMessage(HANDLER_NEXT_TIMER);
                }
                break;
            case R.id.btn_send:
                // Non-empty text goes out as command 0, then the field is cleared and the keyboard
                // hidden; either way inputPanel replaces inputBar.
                if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                    CommandSender.sendNamedCommand(0, commentInput.getText().toString());
                    commentInput.setText("");
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                }
                inputPanel.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.INVISIBLE);
                break;
            // A tap on either clock toggles the keyboard and brings back inputBar, the same steps
            // PopupDismissListener takes.
            case R.id.top_clock:
            case R.id.bottom_clock:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                inputPanel.setVisibility(View.INVISIBLE);
                inputBar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_menu:
                showPopupMenu();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.top_player:
                // When boardFlipped is true (white at the bottom), the top name belongs to black.
                if (!boardFlipped) {
                    if (!TextUtils.isEmpty(whitePlayerId)) {
                        WorldPlayerInfoActivity.start(this, whitePlayerId);
                    }
                } else {
                    if (!TextUtils.isEmpty(blackPlayerId)) {
                        WorldPlayerInfoActivity.start(this, blackPlayerId);
                    }
                }
                break;
            // Mirror of the top_player case; nothing opens until the matching lookup thread has
            // stored an id.
            case R.id.bottom_player:
                if (boardFlipped) {
                    if (!TextUtils.isEmpty(whitePlayerId)) {
                        WorldPlayerInfoActivity.start(this, whitePlayerId);
                    }
                } else {
                    if (!TextUtils.isEmpty(blackPlayerId)) {
                        WorldPlayerInfoActivity.start(this, blackPlayerId);
                    }
                }
                break;
        }
    }

    /**
     * Command 2 pairs with command 1 in initData; clearing the handler stops any queued timer from
     * running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        CommandSender.sendNamedCommand(2, pageUrl);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
