/*
 * Lets the user pick a base time and increment, then sends a game invitation with a colour choice
 * to one user. start() opens the dialog only when FriendManager reports the uid's time as expired,
 * and shows a toast otherwise. Any button click sends the time control and setting bytes, disables
 * the buttons, saves the values as the next defaults and posts handler message 0. A reply arrives
 * through handleIntent. A true "ok" extra shows the entering-game text; otherwise command 14 is
 * sent and the uid's time is marked, which makes start() refuse for that uid. In both cases
 * message 0 is rescheduled with arg1 16 after three seconds.
 */
package com.zebra.ichess.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

public class DailogGameSendActivity extends BaseActivity {

	/**
	 * Static because start() needs it before any instance exists.
	 */
	private static final FriendManager friendManager = FriendManager.getInstance();
	
	@SuppressLint("HandlerLeak")
	Handler handler = new SendCountdownHandler(this);

	private View optionsPanel;
	private NumberPicker timePicker, addPicker;
	private Button firstOptionButton, secondOptionButton, cancelButton;
	private TextView titleText;
	TextView statusText;

	private int uid;
	/**
	 * Base time and increment that onClick sends, initialised from preferences; the picker
	 * listeners are given this activity.
	 */
	int sendTime;
	int sendAdd;
	
	public static void start(Context context, int uid) {
		if (friendManager.isTimeExpired(uid)) {
			Intent intent = new Intent(context, DailogGameSendActivity.class);
			intent.putExtra("uid", uid);
			context.startActivity(intent);
		} else {
			ChessAppUtils.showLongToastText("对方已经拒绝了你的邀请\n三分钟内请勿重复邀请");
		}
	}
	
	@Override
	protected void initViews() {
		setFinishOnTouchOutside(true);
		setContentView(R.layout.dialog_game_send);
		titleText = (TextView) findViewById(R.id.titleText);
		optionsPanel = findViewById(R.id.optionsPanel);
		statusText = (TextView) findViewById(R.id.detailText);
		timePicker = (NumberPicker) optionsPanel.findViewById(R.id.timePicker);
		addPicker = (NumberPicker) optionsPanel.findViewById(R.id.addPicker);
		firstOptionButton = (Button) findViewById(R.id.firstOptionButton);
		secondOptionButton = (Button) findViewById(R.id.secondOptionButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
	}
	
	@Override
	protected void handleIntent(Intent intent) {
		// Drops any queued message 0, so the delayed one with arg1 16 is the only one pending.
		handler.removeMessages(0);
		Message message = handler.obtainMessage(0, 16, 0);
		handler.sendMessageDelayed(message, 3000);
		boolean okay = intent.getBooleanExtra("ok", false);
		if (okay) {
			statusText.setText("正在进入游戏…");
		} else {
			CommandSender.sendCommand((byte) 14);
			friendManager.markTime(uid);
			statusText.setText("对方拒绝了你的邀请");
		}
	}
	
	@Override
	protected void initListeners() {
		uid = getIntent().getIntExtra("uid", 0);
		int dialogWidth = application.getDisplayMetrics().widthPixels * 9 / 10;
		titleText.setWidth(dialogWidth);
		// Defaults are 5 and 2 when nothing is saved; the pickers below bound them to 1 to 60 and
		// 0 to 60.
		sendTime = application.getIntPref("sendTime", 5);
		sendAdd = application.getIntPref("sendAdd", 2);
		timePicker.setMinValue(1);
		timePicker.setMaxValue(60);
		timePicker.setValue(sendTime);
		addPicker.setMinValue(0);
		addPicker.setMaxValue(60);
		addPicker.setValue(sendAdd);
	}
	
	@Override
	protected void loadData() {
		timePicker.setOnValueChangedListener(new SendHourPickerListener(this));
		addPicker.setOnValueChangedListener(new SendMinutePickerListener(this));
		firstOptionButton.setOnClickListener(this);
		secondOptionButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		registerAction(BroadcastHelper.soloAction);
	}
	
	@Override
	public void onClick(View view) {
		// Controller state is reset before every send.
		GameController.getInstance().resetState();
		int color;
		// The first button maps to colour 1 and the second to 2; any other clicked view, including
		// cancelButton, yields 0.
		switch (view.getId()) {
		case R.id.firstOptionButton:
			color = 1;
			break;
		case R.id.secondOptionButton:
			color = 2;
			break;
		default:
			color = 0;
			break;
		}
		CommandSender.sendTimeControl(uid, sendTime, sendAdd, color);
		// The same three values also go out as a byte payload; picker bounds keep them within 0 to
		// 60, so the byte casts keep their values.
		CommandSender.sendSettingBytes(uid, (byte) 1, 
				new byte[] { (byte)sendTime, (byte)sendAdd, (byte)color } );
		int colorGray = getResources().getColor(R.color.darkGray);
		firstOptionButton.setEnabled(false);
		firstOptionButton.setTextColor(colorGray);
		secondOptionButton.setEnabled(false);
		secondOptionButton.setTextColor(colorGray);
		cancelButton.setEnabled(false);
		cancelButton.setTextColor(colorGray);
		optionsPanel.setVisibility(View.INVISIBLE);
		statusText.setVisibility(View.VISIBLE);
		// Saved here so the next dialog starts with these values.
		application.putInt("sendTime", sendTime);
		application.putInt("sendAdd", sendAdd);
		Message message = handler.obtainMessage(0, 0, 0);
		handler.sendMessage(message);
	}
	
}
