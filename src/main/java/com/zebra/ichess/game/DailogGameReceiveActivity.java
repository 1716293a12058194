/*
 * Shows an incoming game invitation and sends the user's answer to the inviting user.
 * initListeners reads the inviter's id, base time, increment and colour back from the intent to
 * fill the title, name and detail text. Message 0 is posted to the handler at start and removed
 * once the user answers. Accepting sends a ping and setting byte 4, greys out the buttons and
 * schedules message 1 after five seconds; declining sends setting byte 5 and finishes. Back
 * presses are swallowed.
 */
package com.zebra.ichess.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.social.friend.FriendManager;

public class DailogGameReceiveActivity extends BaseActivity {
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ReceiveCountdownHandler(this);
	
	Button declineButton;
	private Button acceptButton;	
	private TextView titleText, waitingText, friendName, detailText;
	/**
	 * Inviter id, read in initListeners and used by both answers.
	 */
	private int uid;
	
	/**
	 * The extra keys differ from the parameter names: game is stored under "time" and time under
	 * "add", which initListeners reads as base time and increment.
	 */
	public static void start(Context context, int uid, int game, int time, int color) {
		Intent intent = new Intent(context, DailogGameReceiveActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("time", game);
		intent.putExtra("add", time);
		intent.putExtra("color", color);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.dialog_game_receive);
		titleText = (TextView) findViewById(R.id.titleText);
		waitingText = (TextView) findViewById(R.id.waitingText);
		friendName = (TextView) findViewById(R.id.friendName);
		detailText = (TextView) findViewById(R.id.detailText);
		acceptButton = (Button) findViewById(R.id.acceptButton);
		declineButton = (Button) findViewById(R.id.declineButton);
	}
	
	@Override
	protected void initListeners() {
		uid = getIntent().getIntExtra("uid", 0);
		int time = getIntent().getIntExtra("time", 0);
		int add = getIntent().getIntExtra("add", 0);
		int color = getIntent().getIntExtra("color", 0);
		// Ninety percent of the screen width, using integer division; for example, 1080 px gives
		// 972.
		int dialogWidth = application.getDisplayMetrics().widthPixels * 9 / 10;
		titleText.setWidth(dialogWidth);
		// The title names a friend invitation only when uid is a friend, and a club invitation
		// otherwise.
		titleText.setText(FriendManager.getInstance().isFriend(uid) ? "好友对战邀请" : "俱乐部对战邀请");
		friendName.setText(FriendManager.getInstance().getFriend(uid).getName());
		// The time control is wrapped in a coloured font tag that Html.fromHtml renders; for
		// example, 10 and 5 give "[10+5]".
		String detail = getString(R.string.challenge_matching_tips,
				"<font color=#097c25> [" + time + "+" + add + "] </font>");
		// Colour 1 adds a playing-white prefix and 2 a playing-black prefix; any other value adds
		// no prefix.
		if (color == 1) {
			detail = "执白" + detail;
		} else if (color == 2) {
			detail = "执黑" + detail;
		}
		detailText.setText(Html.fromHtml(detail));
	}
	
	@Override
	protected void initData() {
		// Posts message 0 with both arguments 0 at once; both answer paths remove queued message
		// 0.
		Message message = handler.obtainMessage(0, 0, 0);
		handler.sendMessage(message);
		GameController.getInstance().resetState();
	}
	
	@Override
	protected void loadData() {
		acceptButton.setOnClickListener(this);
		declineButton.setOnClickListener(this);
	}
	
	/**
	 * Empty on purpose, so the back key cannot dismiss the invitation.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.acceptButton:
			GameController.getInstance().resetState();
			CommandSender.sendTimedPing(uid);
			CommandSender.sendSettingByte(uid, (byte) 4);
			// Removes the queued message 0 before switching to the waiting view.
			handler.removeMessages(0);
			friendName.setVisibility(View.INVISIBLE);
			detailText.setVisibility(View.INVISIBLE);
			waitingText.setVisibility(View.VISIBLE);
			int color = getResources().getColor(R.color.darkGray);
			acceptButton.setEnabled(false);
			declineButton.setText(R.string.alert_cancel);
			declineButton.setEnabled(false);
			acceptButton.setTextColor(color);
			declineButton.setTextColor(color);
			// Message 1 is the only follow-up queued after acceptance, five seconds later.
			handler.sendEmptyMessageDelayed(1, 5000);
			break;
		case R.id.declineButton:
			CommandSender.sendSettingByte(uid, (byte) 5);
			handler.removeMessages(0);
			finish();
			break;
		}
	}
	
}
