/*
 * Drives the cup match panel. It requests the player's cup status, then redraws the round, status,
 * reward and buttons from the cupQueryAction reply. Sign-up leads to the pay menu or to
 * verification, and cash-out leads to MoneyActivity. Match sends a request whose pending state
 * stays in the rankMatchOption preference until a match notice clears it. A shop broadcast
 * carrying a charge starts a payment activity, and its result returns under request code 200.
 */
package com.zebra.ichess.event.level;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.CardActivity;
import com.zebra.ichess.util.ChessAppUtils;

public class RankMatchFragment extends BaseFragment {
	/**
	 * Indexed by cup level: rewardAmounts[level] is the prize already won, and rewardAmounts[level
	 * + 1] is the prize for the current round.
	 */
	private static int[] rewardAmounts = { 0, 15, 40, 80, 150, 250, 500, 500 };
	/**
	 * Levels below this show as a numbered round, so level 0 appears as round 1. Level 3 or higher
	 * shows 晋级.
	 */
	private static int maxRound = 3;

	private Button signUpButton;
	private Button cashOutButton;
	private Button matchButton;
	private TextView roundText;
	private TextView statusText;
	private TextView hintText;
	private TextView rewardText;
	private ImageView statusImage;

	private int level;
	private int moneyState;
	private int gameState;
	private boolean canPay;
	private boolean signedUp;
	private boolean canMatch;
	private boolean alreadyJoined;

	@Override
	protected void initListeners() {
		signUpButton.setOnClickListener(this);
		cashOutButton.setOnClickListener(this);
		matchButton.setOnClickListener(this);
		registerAction(BroadcastHelper.shopAction);
		registerAction(BroadcastHelper.cupQueryAction);
		registerAction(BroadcastHelper.cupJoinAction);
		// The match notice uses a receiver registered directly on the activity, separate from
		// registerAction, and onDestroy unregisters it.
		getActivity().registerReceiver(receiver, new IntentFilter(BroadcastHelper.matchNoticeAction));
	}

	@Override
	protected void initData() {
		CommandSender.requestRankList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				Log.i("resultCode", "RESULT_OK");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("resultCode", "RESULT_CANCELED");
			} else if (resultCode == 2) {
				Log.i("resultCode", "RESULT_EXTRAS_INVALID");
			}
		}
	}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_rank_match, container,
				false);
		signUpButton = (Button) rootView.findViewById(R.id.sign_up_button);
		cashOutButton = (Button) rootView.findViewById(R.id.cash_out_button);
		matchButton = (Button) rootView.findViewById(R.id.match_button);
		roundText = (TextView) rootView.findViewById(R.id.round_text);
		statusText = (TextView) rootView.findViewById(R.id.status_text);
		hintText = (TextView) rootView.findViewById(R.id.hint_text);
		rewardText = (TextView) rootView.findViewById(R.id.reward_text);
		statusImage = (ImageView) rootView.findViewById(R.id.status_image);
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.matchNoticeAction.equals(intent.getAction())) {
			int matchOption = application.getIntPref("rankMatchOption", 0);
			// 82 is the value onClick stores when it sends a match request. The notice clears it
			// and restores the button label, so a notice with no pending request changes nothing.
			if (matchOption == 82) {
				application.putInt("rankMatchOption", 0);
				matchButton.setText("匹配比赛");
			}
		} else if (BroadcastHelper.shopAction.equals(intent.getAction())) {
			String chargeJSON = intent.getStringExtra("charge");
			Log.i("charge", chargeJSON);
			Intent intent2 = new Intent();
			String packageName = getActivity().getPackageName();
			// The charge goes to the app's own .wxapi.WXPayEntryActivity under the payment extra
			// key, and request code 200 ties the result to onActivityResult.
			ComponentName componentName = new ComponentName(packageName,
					packageName + ".wxapi.WXPayEntryActivity");
			intent2.setComponent(componentName);
			intent2.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
					chargeJSON);
			startActivityForResult(intent2, 200);
		} else if (BroadcastHelper.cupQueryAction.equals(intent.getAction())) {
			level = intent.getIntExtra("level", 0);
			moneyState = intent.getIntExtra("moneyState", 0);
			gameState = intent.getIntExtra("gameState", 0);
			int state = intent.getIntExtra("state", 0);
			// The state flags are bits. For example, state 6 (binary 110) means signed up and able
			// to match, but neither payable nor already joined.
			canPay = (state & 1) != 0;
			signedUp = (state & 2) != 0;
			canMatch = (state & 4) != 0;
			alreadyJoined = (state & 8) != 0;
			roundText.setText(level < maxRound ? "第 " + (level + 1) + " 轮" : "晋级");
			// The hint shows only for a player at level 0 who has not signed up.
			hintText.setVisibility(signedUp || level != 0 ? View.GONE
					: View.VISIBLE);
			// Any non-zero moneyState hides all three buttons and shows the prize already won. A
			// value of 1 reads 提现中, and any other value reads 提现完成.
			if (moneyState != 0) {
				signUpButton.setVisibility(View.GONE);
				cashOutButton.setVisibility(View.GONE);
				matchButton.setVisibility(View.GONE);
				statusText.setText(moneyState == 1 ? "提现中" : "提现完成");
				rewardText.setText("提现奖金 " + rewardAmounts[level] + "元");
			} else {
				// Only gameState 1 shows the current round's prize. A value of 0 reads 比赛未开始, and
				// any other value reads 比赛已结束.
				if (gameState == 1) {
					if (signedUp) {
						signUpButton.setVisibility(View.GONE);
						cashOutButton.setVisibility(View.GONE);
						matchButton.setVisibility(View.VISIBLE);
						matchButton.setEnabled(canMatch);
						int matchOption = application.getIntPref("rankMatchOption", 0);
						if (matchOption == 82)
							matchButton.setText("匹配中");
						else
							matchButton.setText("匹配比赛");
						statusText.setText("已报名");
					} else {
						signUpButton.setVisibility(View.VISIBLE);
						cashOutButton.setVisibility(level > 0 ? View.VISIBLE
								: View.GONE);
						matchButton.setVisibility(View.GONE);
						statusText.setText("未报名");
					}
					String rewardTextFormat = "本轮奖金 " + rewardAmounts[level + 1]
							+ " 元";
					// Worked example: level 2 shows 获得奖金 40 元 above 本轮奖金 80 元, while level 0 shows
					// only 本轮奖金 15 元.
					if (level > 0)
						rewardTextFormat = "获得奖金 " + rewardAmounts[level]
								+ " 元\n" + rewardTextFormat;

					rewardText.setText(rewardTextFormat);
				} else {
					signUpButton.setVisibility(View.GONE);
					cashOutButton.setVisibility(level > 0 ? View.VISIBLE
							: View.GONE);
					matchButton.setVisibility(View.GONE);
					statusText.setText(gameState == 0 ? "比赛未开始" : "比赛已结束");
				}
			}
		} else if (BroadcastHelper.cupJoinAction.equals(intent.getAction())) {
			int errorCode = intent.getIntExtra("result", -1);
			switch (errorCode) {
			// 不允许报名
			case -4:
				ChessAppUtils.showLongToastText("不允许报名");
				break;
			// 需要实名验证
			case -3:
				ChessAppUtils.showLongToastText("请先进行实名认证");
				break;
			case -1:
				ChessAppUtils.showLongToastText("系统错误");
				break;
			case 0:
				break;
			// 已经报名
			case 1:
				ChessAppUtils.showLongToastText("已报名");
				break;
			default:
				ChessAppUtils.showLongToastText("错误" + errorCode);
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sign_up_button:
			// Checks run in order: an already-joined player is blocked, a payable player gets the
			// pay menu, and anyone else gets CardActivity with a real-name verification prompt.
			if (alreadyJoined)
				ChessAppUtils.showLongToastText("同一人不能参加两次");
			else if (canPay)
				MenuPayActivity.start(getActivity());
			else {
				CardActivity.start(getActivity());
				ChessAppUtils
						.showLongToastText("为了保障您和他人的权利，请先完成实名认证后报名比赛");
			}
			break;
		case R.id.cash_out_button:
			MoneyActivity.start(getActivity());
			break;
		case R.id.match_button:
			// 报名杯赛: answered by misc reply 40, whose failure (matchNoticeAction) sets the text back
			application.putInt("rankMatchOption", 82);
			matchButton.setText("匹配中");
			CommandSender.requestItem(40);
			break;
		}
	}
}
