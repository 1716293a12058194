/*
 * Stand-in for the Ping++ payment screen (com.pingplusplus.android.PaymentActivity, mapped to
 * <package>.wxapi.WXPayEntryActivity), which no registry serves. Billing is not rebuilt: it answers at once that
 * nothing was paid (RESULT_CANCELED, pay_result "cancel"), or RESULT_EXTRAS_INVALID (2) without a charge.
 * Only a test may make it answer paid, by setting answerPaid.
 */
package com.zebra.ichess.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
	public static final int RESULT_EXTRAS_INVALID = 2;

	/** For tests only: when true the payment answers paid. */
	public static volatile boolean answerPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String charge = getIntent().getStringExtra(EXTRA_CHARGE);
		Intent result = new Intent();
		if (charge == null) {
			result.putExtra("pay_result", "invalid");
			setResult(RESULT_EXTRAS_INVALID, result);
		} else if (answerPaid) {
			result.putExtra("pay_result", "success");
			setResult(RESULT_OK, result);
		} else {
			result.putExtra("pay_result", "cancel");
			setResult(RESULT_CANCELED, result);
		}
		finish();
	}
}
