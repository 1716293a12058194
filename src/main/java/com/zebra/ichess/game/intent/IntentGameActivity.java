/*
 * Shows a live game driven by the shared GameController. initData registers the activity as its
 * GameCallback; the controller then pushes board, moves, targets, clocks, notices and game-over
 * state through the callback methods. User actions in onClick, the popup menu, chat and the back
 * key call back into the controller. initListeners reads views bound in initViews and the skin
 * extras passed by start, so it relies on initViews having run first. The callback is removed on a
 * confirmed exit and again in onDestroy.
 */
package com.zebra.ichess.game.intent;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.TimeFormatter;
import com.zebra.ichess.util.dailog.DailogChessUpActivity;
import com.zebra.ichess.widget.PopChartView;
import com.zebra.ichess.widget.WaitMoveView;
import com.zebra.ichess.widget.board.BoardView;
import com.zebra.ichess.widget.listener.OnToggleListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IntentGameActivity extends BaseActivity implements GameCallback,
		OnToggleListener {

	/**
	 * Written only by onToggle.
	 */
	boolean active = true;
	private static final DecimalFormat scoreFormat = new DecimalFormat("0.0");

	/**
	 * Used by showNotice to tell the signed-in user's notices from the opponent's.
	 */
	private static final FriendManager currentUser = FriendManager.getInstance();

	private WaitMoveView waitMoveView;
	private TextView selfTimerText;
	private TextView opponentTimerText;
	EditText chatInput;
	private View overlayView;
	private View menuButton;
	View topPanel;
	View sidePanel;
	View toolbarView;
	private View sendButton;
	private TextView countdownText, titleText;
	View inputView;
	PopChartView selfChartView;
	private PopChartView opponentChartView;
	BoardView boardView;
	View inputHintView;
	View anchorView;

	GameController gameController = GameController.getInstance();
	/**
	 * Set in onWindowFocusChanged from whether the board frame has a nonzero height.
	 */
	boolean keyboardShown;
	/**
	 * Arms the two-press exit in onBackPressed; it is set on the first press of an unfinished
	 * game.
	 */
	boolean exitConfirmed;
	boolean firstLayout = true;

	/**
	 * Receives the delayed message posted by the first back press.
	 */
	@SuppressLint("HandlerLeak")
	Handler timeoutHandler = new BusyResetHandler(this);

	/**
	 * The skin indices are read back in initListeners, which falls back to the saved skin index
	 * when an extra is missing; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
	 * screen.
	 */
	public static void start(Context context, int whiteSkin, int blackSkin) {
		Intent intent = new Intent(context, IntentGameActivity.class);
		intent.putExtra("wSkin", whiteSkin);
		intent.putExtra("bSkin", blackSkin);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * With show true, the chat view gets a nonzero layout weight so LinearLayout hands it spare
	 * space; false sets 0 so it keeps only its measured size.
	 */
	void setChatWeight(boolean show) {
		View chatView = findViewById(R.id.ic_chat);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chatView
				.getLayoutParams();
		if (show)
			params.weight = 1048576;
		else
			params.weight = 0;
		chatView.setLayoutParams(params);
	}

	/**
	 * Builds a new popup on every call; one MenuClickListener, given the popup, handles all five
	 * buttons.
	 */
	private void showPopupMenu() {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.layout_popup_menu, null);
		PopupWindow popupWindow = new PopupWindow(popupView
				, ViewGroup.LayoutParams.WRAP_CONTENT
				, ViewGroup.LayoutParams.WRAP_CONTENT
				, true);
		
		MenuClickListener listener = new MenuClickListener(this, popupWindow);
		TextView muteButton = (TextView) popupView.findViewById(R.id.btn_popmenu_mute);
		TextView drawButton = (TextView) popupView.findViewById(R.id.btn_popmenu_draw);
		TextView resignButton = (TextView) popupView.findViewById(R.id.btn_popmenu_resign);
		TextView rematchButton = (TextView) popupView.findViewById(R.id.btn_popmenu_rematch);
		TextView exitButton = (TextView) popupView.findViewById(R.id.btn_popmenu_exit);
		
		muteButton.setOnClickListener(listener);
		drawButton.setOnClickListener(listener);
		resignButton.setOnClickListener(listener);
		rematchButton.setOnClickListener(listener);
		exitButton.setOnClickListener(listener);
		
		// The mute button's label and icon follow isStarted.
		muteButton.setText(gameController.isStarted() ? "禁 言" : "解 禁");
		Drawable top = this.getResources().getDrawable(gameController.isStarted() ? R.drawable.bmenu_fb_ban
				: R.drawable.bmenu_fb_unban);
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		muteButton.setCompoundDrawables(top, null, null, null);
		
		GameEntity entity = gameController.getEntity();
		// A finished game dims and disables draw, resign and rematch; for the listed entity types
		// only the draw button is disabled.
		if (gameController.isFinished()) {
			drawButton.setEnabled(false);
			resignButton.setEnabled(false);
			rematchButton.setEnabled(false);
			drawButton.setAlpha(0.6f);
			resignButton.setAlpha(0.6f);
			rematchButton.setAlpha(0.6f);
		}
		else if(entity.getType() == 8192 
				|| entity.getType() == 8195
				|| entity.getType() == 8196
				|| entity.getType() == 8198) {
			drawButton.setEnabled(false);
			drawButton.setAlpha(0.6f);
		}
		
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new NoOpTouchListener(this));
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.popup_menu_bg));
		// Offsets are dp scaled by screen density; for example, density 2.0 places the popup 12 px
		// from the right edge and 158 px down.
		popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT,
				(int)(6 * app.getDisplayMetrics().density), (int)(79 * app.getDisplayMetrics().density) );
	}

	@Override
	protected void initViews() {
		// Keeps the display on for the whole game; all views are bound before super.initViews is
		// called.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.layout_game_intent);
		topPanel = findViewById(R.id.ic_top_panel);
		sidePanel = findViewById(R.id.ic_side_panel);
		waitMoveView = (WaitMoveView) findViewById(R.id.ic_wait_move_view);
		overlayView = findViewById(R.id.overlay_layout);
		menuButton = findViewById(R.id.btn_menu);
		toolbarView = findViewById(R.id.ic_toolbar);
		selfTimerText = (TextView) findViewById(R.id.ic_text_self_time);
		opponentTimerText = (TextView) findViewById(R.id.ic_text_opponent_time);
		selfChartView = (PopChartView) findViewById(R.id.ic_chview_self);
		opponentChartView = (PopChartView) findViewById(R.id.ic_chview_opponent);
		inputHintView = findViewById(R.id.ic_hint_input);
		inputView = findViewById(R.id.ic_input);
		anchorView = findViewById(R.id.chess_anchor);
		chatInput = (EditText) findViewById(R.id.ic_edit_chatinput);
		sendButton = findViewById(R.id.ic_btn_send);
		boardView = (BoardView) findViewById(R.id.board_view);
		countdownText = (TextView) findViewById(R.id.ic_text_countdown);
		titleText = (TextView) findViewById(R.id.text_tournament_name);
		
		super.initViews();
	}

	@Override
	protected void initData() {
		gameController.attachCallback(this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		int side = gameController.getSide();
		GameEntity entity = gameController.getEntity();
		titleText.setText(entity.getTournamentName());
		overlayView.setVisibility(View.INVISIBLE);
		selfTimerText.setTypeface(app.getTimerTypeface());
		opponentTimerText.setTypeface(app.getTimerTypeface());
		// Side 0 is white: the own chart shows the white id and the opponent chart the black id,
		// and any other side swaps them. setPNum gets side + 1, so white gets 1.
		selfChartView.setUid(side == 0 ? entity.getWhiteId()
				: entity.getBlackId());
		opponentChartView.setUid(side == 0 ? entity.getBlackId()
				: entity.getWhiteId());
		boardView.setHost(side != 1);
		boardView.setPNum(side + 1);
		// Type 8203 uses the blind typeface for both colors; otherwise an enabled game skin from
		// settings wins, and only then are the per-color extras from start used.
		if (entity.getType() == 8203) {
			boardView.setFonts(app.getBlindTypeface(),
					app.getBlindTypeface());
		} else if (AppSettings2.isGameSkinEnabled()) {
			boardView.setFonts(AppSettings2.getSkinTypeface(),
					AppSettings2.getSkinTypeface());
		} else {
			int skinIdentifier = getIntent().getIntExtra("wSkin", AppSettings2.getSkinIndex());
			int skinIdentifier2 = getIntent().getIntExtra("bSkin", AppSettings2.getSkinIndex());
			boardView.setFonts(app.getSkinTypeface(skinIdentifier),
					app.getSkinTypeface(skinIdentifier2));
		}
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Only the wifi broadcast registered in loadData is handled; a missing extra counts as
		// connected, and a false value shows the waiting view.
		if (BroadcastHelper.wifiAction.equals(intent.getAction())) {
			boolean state = intent.getBooleanExtra("wifi", true);
			waitMoveView.setVisibility(state ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * A negative time shows "0.0". Under 10 s it shows tenths, e.g. 9300 ms gives "9.3". From 10 s
	 * up it uses the clock format. While the game runs, under 10 s is alerted. Otherwise the clock
	 * uses timer_fg when isWhiteToMove differs from isWhiteClock.
	 */
	void updateTime(TextView view, long msTime, boolean isWhiteClock) {
		// DecimalFormat rounds, so 9960 ms shows "10.0" in the tenths format.
		view.setText(msTime < 0 ? "0.0" : msTime < 10000 ? scoreFormat.format(msTime / 1000.0d)
				: TimeFormatter.formatClock(msTime));
		
		if(gameController.isFinished()) {
			view.setTextColor(getResources().getColor(R.color.timer_fg));
		}else{
			// Negative times are also below 10000, so an expired clock shows "0.0" in the alert
			// color. Otherwise the clock of the side to move gets text_default and the other clock
			// gets timer_fg.
			int colorId = msTime < 10000 ? R.color.alert_fg
					: gameController.isWhiteToMove() ^ isWhiteClock ? R.color.timer_fg 
					: R.color.text_default;
			view.setTextColor(getResources().getColor(colorId));
		}
	}

	@Override
	protected void loadData() {
		// The activity handles clicks for the overlay, menu, send button and both timers.
		overlayView.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		selfTimerText.setOnClickListener(this);
		opponentTimerText.setOnClickListener(this);
		selfChartView.setOnButtonListener(this);

		registerAction(BroadcastHelper.wifiAction);
		chatInput.setOnEditorActionListener(new MoveInputListener(this));
		anchorView.getViewTreeObserver()
				.addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
		boardView.setOnChessClickListener(new BoardClickListener(this));
	}

	@Override
	public void onClick(View v) {
		InputMethodManager im;
		switch (v.getId()) {
		case R.id.ic_btn_topmenu_draw_ok:
			gameController.acceptRequest();
			break;
		case R.id.ic_btn_topmenu_draw_disagree:
			gameController.rejectRequest();
			break;
		// Tapping either clock opens the chat input and forces the soft keyboard up.
		case R.id.ic_text_self_time:
		case R.id.ic_text_opponent_time:
			inputHintView.setVisibility(View.INVISIBLE);
			inputView.setVisibility(View.VISIBLE);
			im = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			im.showSoftInput(chatInput, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.ic_btn_send:
			// Empty text is not sent, but the input is still cleared, the keyboard hidden and the
			// hint restored.
			String text = chatInput.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				gameController.sendChat(0, text);
			}
			chatInput.setText("");
			im = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
			inputHintView.setVisibility(View.VISIBLE);
			inputView.setVisibility(View.INVISIBLE);
			break;
		// The overlay only becomes visible in showGameOver; taps on it go through onBackPressed.
		case R.id.overlay_layout:
			onBackPressed();
			break;
		case R.id.btn_menu:
			showPopupMenu();
			break;
		}
	}

	@Override
	public void updateClocks(long whiteClock, long blackClock) {
		int side = gameController.getSide();
		// isWhiteClock is true exactly when the shown clock is white's, since side 0 owns the white
		// clock.
		updateTime(opponentTimerText, side == 0 ? blackClock : whiteClock, side == 1);
		updateTime(selfTimerText, side != 0 ? blackClock : whiteClock, side == 0);
	}

	@Override
	public void showPieceAt(int coord) {
		boardView.animateSquare(coord);
	}

	/**
	 * The side argument is compared with the signed-in user's id: a match writes to the own chart
	 * view, anything else to the opponent's. illegal selects the alert color, and flashing always
	 * shows buttons on the own view.
	 */
	@Override
	public void showNotice(int side, String text, boolean illegal,
			boolean flashing) {
		(side == currentUser.getSelfInfo().getUserId() ? selfChartView
				: opponentChartView).setTextAndColor(
				text,
				getResources()
						.getColor(illegal ? R.color.alert_fg : R.color.text_default));
		if (flashing) selfChartView.showButtons();
	}

	@Override
	public void showBoard(Position board) {
		boardView.setPosition(board);
	}

	@Override
	public void showOpponentMove(Move move, Handler callback, int pieceSound,
			int captureSound) {
		boardView.animateMove(this, move, callback, pieceSound, captureSound);
		
	}

	/**
	 * Opens DailogChessUpActivity with the side to move and the move instead of playing the move
	 * here.
	 */
	@Override
	public void showMove(Move move) {
		DailogChessUpActivity.start(this, gameController.isWhiteToMove(), move);
	}

	@Override
	public void showTargets(int square, ArrayList targets) {
		boardView.setSelection(square, targets);
	}

	/**
	 * Cancelled results are ignored. The draw-accept request sends chat type 3 and draw response
	 * 3; the promotion request decodes the int extra "move" (0 when missing) and tries it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == R.id.ic_btn_draw_accept) {
				gameController.sendChat(3, "认输");
				gameController.sendDrawResponse(3);
			} else if (requestCode == R.id.request_select_promotion) {
				int intValue = data.getIntExtra("move", 0);
				Move move = Move.decode(intValue);
				gameController.tryMove(move);
			}
		}
	}

	/**
	 * A count of zero or less hides the countdown, though the number is still written.
	 */
	@Override
	public void undoTo(int count) {
		countdownText.setText(Integer.toString(count));
		countdownText.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Disabling the board stops further input, and the now visible overlay turns any tap into
	 * onBackPressed.
	 */
	@Override
	public void showGameOver() {
		boardView.setEnabled(false);
		overlayView.setVisibility(View.VISIBLE);
	}

	@Override
	public void clearDialog() {
		finish();
	}

	@Override
	public void onToggle(boolean state) {
		active = state;
	}

	/**
	 * In an unfinished game, the first press only warns, arms exitConfirmed and posts message 0 to
	 * timeoutHandler after 3000 ms. A press while armed, or any press after the game ends, sends
	 * command 23, detaches and closes.
	 */
	@Override
	public void onBackPressed() {
		
		if(!exitConfirmed && !gameController.isFinished()) {
			exitConfirmed = true;
			ChessAppUtils.showLongToastText("强制退出比赛，将会被判为负");
			timeoutHandler.sendEmptyMessageDelayed(0, 3000);
			return;
		}
		
    	CommandSender.sendCommand((byte) 23);
		gameController.detachCallback(this);
		finish();
	}

	@Override
	protected void onResume() {
		// Cancels the invite notification whenever the screen comes to the front.
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(R.id.notification_invite);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Detaching again here covers destruction that did not pass through onBackPressed.
		waitMoveView.setVisibility(View.GONE);
		gameController.detachCallback(this);
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A zero board-frame height restores the chat weight and clears keyboardShown; any other
		// height sets keyboardShown.
		if (findViewById(R.id.ic_board_frame).getHeight() == 0) {
			setChatWeight(true);
			keyboardShown = false;
		} else {
			keyboardShown = true;
		}
	}
}
