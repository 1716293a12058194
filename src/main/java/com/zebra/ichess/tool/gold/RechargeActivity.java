/*
 * Screen for picking one of five recharge options and showing the gold balance. The chosen index
 * is restored from the shopSelect preference, moved by option clicks, passed to MenuPayActivity on
 * confirm and saved again in onDestroy. A shopAction broadcast carrying a charge string starts the
 * in-package WXPayEntryActivity for a result, and a goldAction broadcast redraws the balance from
 * GoldManager.
 */
package com.zebra.ichess.tool.gold;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;

public class RechargeActivity extends BaseActivity {

	/**
	 * optionIds and indicatorIds are parallel: the indicator at index i marks option i, so both
	 * arrays must keep the same length and order.
	 */
	private static final int[] optionIds = new int[] { R.id.recharge_amount1,
			R.id.recharge_amount2, R.id.recharge_amount3,
			R.id.recharge_amount4, R.id.recharge_amount5, };

	private static final int[] indicatorIds = new int[] {
			R.id.recharge_amount1_indicator, R.id.recharge_amount2_indicator,
			R.id.recharge_amount3_indicator, R.id.recharge_amount4_indicator,
			R.id.recharge_amount5_indicator, };

	private GoldManager goldManager = GoldManager.getInstance();

	private TextView balanceText;

	private View rechargeButton, backButton;

	private View[] options;

	private View[] indicators;

	private int selectedIndex;

	/**
	 * Hides every indicator, then shows the chosen one; index must lie between 0 and 4, or the
	 * array access throws.
	 */
	private void selectOption(int index) {
		selectedIndex = index;
		for (int i = 0; i < indicators.length; ++i) {
			indicators[i].setVisibility(View.INVISIBLE);
		}
		indicators[selectedIndex].setVisibility(View.VISIBLE);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, RechargeActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.daliog_recharge_layout);
		balanceText = (TextView) findViewById(R.id.gold_number);
		rechargeButton = findViewById(R.id.daliog_recharge_confirm_button);
		backButton = findViewById(R.id.title_back_image);

		indicators = new View[indicatorIds.length];
		options = new View[optionIds.length];
		for (int i = 0; i < optionIds.length; ++i) {
			indicators[i] = findViewById(indicatorIds[i]);
			options[i] = findViewById(optionIds[i]);
		}
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (intent.getAction().equals(BroadcastHelper.shopAction)) {

			String charge = intent.getStringExtra("charge");
			Log.i("charge", charge);
			Intent charge_intent = new Intent();
			String packageName = getPackageName();
			ComponentName componentName = new ComponentName(packageName,
					packageName + ".wxapi.WXPayEntryActivity");
			charge_intent.setComponent(componentName);
			charge_intent.putExtra(
					"com.pingplusplus.android.PaymentActivity.CHARGE", charge);
			// Request code 200 is the one that onActivityResult checks for.
			startActivityForResult(charge_intent, 200);

		} else if (intent.getAction().equals(BroadcastHelper.goldAction)) {
			balanceText.setText(" " + goldManager.getGold());
		}
	}

	@Override
	protected void initListeners() {
		// Defaults to 2, the third option, when no choice was saved; this method reads views found
		// by initViews, so it must run after it.
		selectedIndex = app.getIntPref("shopSelect", 2);
		for (int i = 0; i < optionIds.length; ++i) {
			// Each option carries its index as an Integer tag, which onClick's default branch
			// casts back to select it.
			options[i].setTag(i);
		}
		balanceText.setText(" " + goldManager.getGold());
		selectOption(selectedIndex);
	}

	@Override
	protected void loadData() {
		for (View view : options) {
			view.setOnClickListener(this);
		}
		rechargeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		registerAction(BroadcastHelper.shopAction);
		registerAction(BroadcastHelper.goldAction);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_image:
			onBackPressed();
			break;
		case R.id.daliog_recharge_confirm_button:
			MenuPayActivity.start(this, selectedIndex);
			break;
		default:
			selectOption((Integer) view.getTag());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		app.putInt("shopSelect", selectedIndex);
		super.onDestroy();
	}

}
