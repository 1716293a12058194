/*
 * Shows a bottom-style dialog with three image buttons and a cancel view, and returns a numeric
 * channel code for the button tapped. start opens it for a result. initViews binds the views and
 * loadData makes the activity their click listener. onClick either cancels through onBackPressed
 * or returns the code and finishes.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class MenuPayChannelChoiceActivity extends BaseActivity {

	private ImageButton firstChannelButton;
	private ImageButton secondChannelButton;
	private ImageButton thirdChannelButton;
	private View cancelView;

	public static void start(Activity activity, int requestCode) {
		Intent launcher = new Intent(activity,
				MenuPayChannelChoiceActivity.class);
		activity.startActivityForResult(launcher, requestCode);
	}

	@Override
	protected void initViews() {
		// Touching outside the dialog finishes it without setting a result, which the caller sees
		// as RESULT_CANCELED.
		this.setFinishOnTouchOutside(true);
		this.setContentView(R.layout.activity_menu_pay_channel);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		firstChannelButton = (ImageButton) findViewById(R.id.option0);
		secondChannelButton = (ImageButton) findViewById(R.id.option1);
		thirdChannelButton = (ImageButton) findViewById(R.id.option2);
		cancelView = findViewById(R.id.cancel);
	}

	@Override
	protected void loadData() {
		firstChannelButton.setOnClickListener(this);
		secondChannelButton.setOnClickListener(this);
		thirdChannelButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back and the cancel view both end here, so each reports RESULT_CANCELED with no data.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			onBackPressed();
		} else {
			// option0 maps to 0, option1 to 6, and any other clicked view (here only option2, the
			// last remaining listened view) to 10. The code is returned under "channel".
			int channel = 0;
			if (v.getId() == R.id.option0) {
				channel = 0;
			} else if (v.getId() == R.id.option1) {
				channel = 6;
			} else {
				channel = 10;
			}
			Intent data = new Intent();
			data.putExtra("channel", channel);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
