/*
 * Lets the user pick an amount on a seek bar and buy it with gold. The shown price and the balance
 * check both equal the bar's progress. The balance is read once at setup, and
 * StarBuySeekBarListener is given this activity to follow bar changes. Confirm sends the request
 * and closes, or opens recharging when the balance is too low.
 */
package com.zebra.ichess.tool.gold;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;

public class DailogStarBuyActivity extends BaseActivity {

	private TextView titleView, balanceView;
	TextView spaceView, amountView;
	Button confirmButton;
	private Button cancelButton;
	SeekBar amountSeekBar;
	int balance;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, DailogStarBuyActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.starbuy_dialog_page);
		titleView = (TextView) findViewById(R.id.brief_header_title);
		spaceView = (TextView) findViewById(R.id.dailog_goods_content);
		amountView = (TextView) findViewById(R.id.dailog_goods_price);
		balanceView = (TextView) findViewById(R.id.buy_express_price);
		confirmButton = (Button) findViewById(R.id.submit_shortname);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		amountSeekBar = (SeekBar) findViewById(R.id.buy_button_seek);
	}

	@Override
	protected void initListeners() {
		int width = application.getDisplayMetrics().widthPixels * 9 / 10;
		titleView.setWidth(width);
		titleView.setText("购买信息");
		balance = GoldManager.getInstance().getGold();
		balanceView.setText("拥有金币 " + balance);
		// The labels and the button text start from the bar's initial progress, so they are
		// correct before the user moves it.
		spaceView.setText(amountSeekBar.getProgress() + "空间");
		amountView.setText(" x " + amountSeekBar.getProgress());
		confirmButton.setText(balance >= amountSeekBar.getProgress() ? "确定" : "充值");
	}

	@Override
	protected void loadData() {
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		amountSeekBar.setOnSeekBarChangeListener(new StarBuySeekBarListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_shortname:
			if (balance >= amountSeekBar.getProgress()) {
				// Sends a new total rather than the increment. For example, getStarMax of 20 with
				// progress 5 requests 25.
				CommandSender.requestRecord(application.getStarMax() + amountSeekBar.getProgress());
				finish();
			} else {
				RechargeActivity.start(this);
				finish();
			}
			break;
		case R.id.cancel_button:
			finish();
			break;
		}
	}
}
