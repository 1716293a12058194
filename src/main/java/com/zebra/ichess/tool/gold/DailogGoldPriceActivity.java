/*
 * Asks the user to confirm spending a gold amount against the current GoldManager balance, and
 * reports the choice through the request code given to start. When the balance covers the cost,
 * confirm returns RESULT_OK. Otherwise confirm opens recharging and returns RESULT_CANCELED. Back
 * and cancel also return RESULT_CANCELED.
 */
package com.zebra.ichess.tool.gold;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class DailogGoldPriceActivity extends BaseActivity {

	private TextView titleView, contentView, goldView, balanceView;
	private Button confirmButton, cancelButton;
	private boolean canAfford;

	public static void start(Activity activity, String title, String content, int gold, int result) {
		Intent intent = new Intent(activity, DailogGoldPriceActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("gold", gold);
		// The caller's result argument becomes the request code, so the caller can tell this
		// dialog's answer apart in onActivityResult.
		activity.startActivityForResult(intent, result);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.goods_confirm_tip);
		titleView = (TextView) findViewById(R.id.brief_header_title);
		contentView = (TextView) findViewById(R.id.dailog_goods_content);
		goldView = (TextView) findViewById(R.id.dailog_goods_price);
		balanceView = (TextView) findViewById(R.id.buy_express_price);
		confirmButton = (Button) findViewById(R.id.submit_shortname);
		cancelButton = (Button) findViewById(R.id.cancel_button);
	}

	@Override
	protected void initListeners() {
		int width = application.getDisplayMetrics().widthPixels * 9 / 10;
		titleView.setWidth(width);

		String strTitle = getIntent().getStringExtra("title");
		String strContent = getIntent().getStringExtra("content");
		int goldCount = getIntent().getIntExtra("gold", 0);
		int goldLeft = GoldManager.getInstance().getGold();
		// Affordability is fixed once, at setup. For example, a balance of 650 against a cost of
		// 700 makes confirm a recharge button even if gold arrives while the dialog is open.
		canAfford = goldLeft >= goldCount;
		titleView.setText(strTitle);
		contentView.setText(strContent);
		goldView.setText(" x " + goldCount);
		balanceView.setText("拥有金币 " + goldLeft);
		confirmButton.setText(canAfford ? "确定" : "充值");
	}

	@Override
	protected void loadData() {
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_shortname:
			if (canAfford) {
				setResult(RESULT_OK);
				finish();
			} else {
				// The caller sees a cancel, so no purchase proceeds once recharging is opened.
				RechargeActivity.start(this);
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		case R.id.cancel_button:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
