/*
 * Collects the bank card number, holder name and branch for a cash-out, sends them to the server
 * and reacts to the reply broadcast. The fields are checked one by one before sending. The screen
 * closes only when the server returns result 0, and every other result shows a toast.
 */
package com.zebra.ichess.event.level;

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
import com.zebra.ichess.util.ChessAppUtils;

public class MoneyActivity extends BaseActivity {
	private View backButton;
	private TextView titleText;
	private EditText bankCardInput;
	private EditText holderNameInput;
	private EditText bankNameInput;
	private View submitButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_get_money);
		backButton = findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.title_text);
		bankCardInput = (EditText) findViewById(R.id.bank_card);
		holderNameInput = (EditText) findViewById(R.id.holder_name);
		bankNameInput = (EditText) findViewById(R.id.bank_name);
		submitButton = findViewById(R.id.submit_button);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, MoneyActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initListeners() {
		titleText.setText("提现信息");
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Registered here so that the reply to a submission reaches handleIntent.
		registerAction(BroadcastHelper.cupGetMoneyAction);
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.cupGetMoneyAction.equals(intent.getAction())) {
			// A reply without a result extra reads as -1 and shows the system-error toast.
			int errorCode = intent.getIntExtra("result", -1);
			switch (errorCode) {
			// 不能提现
			case -3:
				ChessAppUtils.showLongToastText("不能提现");
				break;
			// 已经提现
			case -2:
				ChessAppUtils.showLongToastText("已经提现");
				break;
			case -1:
				ChessAppUtils.showLongToastText("系统错误");
				break;
			case 0:
				finish();
				break;
			// Unlisted codes, such as 1 or -5, are shown as numbers after 错误码.
			default:
				ChessAppUtils.showLongToastText("错误码：" + errorCode);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.submit_button:
			String bankCard = bankCardInput.getText().toString();
			String holderName = holderNameInput.getText().toString();
			String bankName = bankNameInput.getText().toString();
			// Checks run in the order card, holder, branch, and only the first empty field is
			// reported. The inputs are not trimmed, so a field holding only spaces passes.
			if (TextUtils.isEmpty(bankCard))
				ChessAppUtils.showLongToastText("银行卡号为空");
			else if (TextUtils.isEmpty(holderName)) {
				ChessAppUtils.showLongToastText("持卡人姓名为空");
			} else if (TextUtils.isEmpty(bankName)) {
				ChessAppUtils.showLongToastText("开户支行未空");
			} else {
				// The screen stays open until the reply broadcast arrives with result 0.
				CommandSender.sendTripleText(bankCard, holderName, bankName);
			}
		}
	}
}
