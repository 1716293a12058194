/*
 * Shows the user's invite code, lets them share it, and takes one friend's code after checking
 * that it parses as a positive base-36 number. The first state comes from per-user preferences,
 * and broadcasts of the two registered actions then update the input row and invite count through
 * handleIntent. A submit disables its button, and only an inputInviteAction broadcast enables it
 * again, then either hides the input after a reward or reports an invalid code.
 */
package com.zebra.ichess.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.gold.DailogGoldGetActivity;
import com.zebra.ichess.tool.gold.GoldManager;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.Locale;

/**
 * 邀请好友: shows and shares the user's own invite code, and takes a friend's code once. The code
 * is the inviter's user id in base 36. The state (whether a code may still be entered, how many
 * friends were invited) is cached per user by the server messages and updated by them.
 */
public class InviteActivity extends BaseActivity {
	private View backButton;
	private TextView titleView;
	private TextView myCodeText;
	private TextView inviteNumText;
	private View shareButton;
	private View inputLayout;
	private EditText codeEdit;
	private View submitButton;

	public static void start(Context context) {
		context.startActivity(new Intent(context, InviteActivity.class));
	}

	/** The own invite code: the user id in base 36, upper case. */
	static String getOwnCode() {
		// Locale.US keeps the upper-casing independent of the device language; for example user id
		// 1295 is 35*36+35 and gives "ZZ".
		return Integer.toString(FriendManager.getInstance().getSelfInfo().getUserId(), 36).toUpperCase(Locale.US);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_invite);
		titleView = (TextView) findViewById(R.id.activity_title);
		backButton = findViewById(R.id.btn_back);
		myCodeText = (TextView) findViewById(R.id.invite_my_code);
		inviteNumText = (TextView) findViewById(R.id.invite_num);
		shareButton = findViewById(R.id.invite_share);
		inputLayout = findViewById(R.id.invite_input_layout);
		codeEdit = (EditText) findViewById(R.id.invite_code_edit);
		submitButton = findViewById(R.id.invite_submit);
	}

	@Override
	protected void initListeners() {
		titleView.setText("邀请好友");
		myCodeText.setText(getOwnCode());
		// Keys get the user id appended so each account keeps its own values; with nothing stored,
		// the input row shows and the count is 0.
		showState(application.getBooleanPref(ChessAppUtils.appendUserId("inviteEnable"), true),
				application.getIntPref(ChessAppUtils.appendUserId("inviteNum"), 0));
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		registerAction(BroadcastHelper.inputInviteAction);
		registerAction(BroadcastHelper.searchInviteAction);
	}

	private void showState(boolean enable, int num) {
		inputLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
		inviteNumText.setText("已邀请好友 " + num + " 位");
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.searchInviteAction.equals(intent.getAction())) {
			// Missing extras fall back to the same defaults as the preferences: input shown, 0
			// invited.
			showState(intent.getBooleanExtra("inviteEnable", true), intent.getIntExtra("inviteNum", 0));
		} else if (BroadcastHelper.inputInviteAction.equals(intent.getAction())) {
			// Re-enabled on every reply, good or bad, which undoes the disable done on submit.
			submitButton.setEnabled(true);
			// A missing result reads as -1 and counts as a failure; on 0 the input row is hidden
			// so a second code is not offered, and the dialog shows the awarded gold and the
			// current total.
			if (intent.getIntExtra("result", -1) == 0) {
				inputLayout.setVisibility(View.GONE);
				DailogGoldGetActivity.start(this, "邀请奖励", "领取成功", intent.getIntExtra("gold", 0),
						"拥有金币 " + GoldManager.getInstance().getGold());
			} else {
				ChessAppUtils.showLongToastText("邀请码无效");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.invite_share:
			ChessAppUtils.shareInvitation(getOwnCode());
			break;
		case R.id.invite_submit:
			String code = codeEdit.getText().toString().trim();
			int inviter;
			try {
				// Base-36 parsing ignores case, so "zz" also gives 1295; a bad character or a
				// value past Integer.MAX_VALUE throws and maps to 0, the same as an empty field.
				inviter = TextUtils.isEmpty(code) ? 0 : Integer.parseInt(code, 36);
			} catch (NumberFormatException e) {
				inviter = 0;
			}
			// A leading minus sign parses, so both 0 and negative values are refused here.
			if (inviter <= 0) {
				ChessAppUtils.showLongToastText("邀请码格式不正确");
			} else {
				// Blocks repeated submits while a reply is pending.
				submitButton.setEnabled(false);
				CommandSender.requestPlayerInfo(inviter);
			}
			break;
		}
	}
}
