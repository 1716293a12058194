/*
 * Shows the paid subscription screen for the data coach feature: days left, half-year and one-year
 * prices, and buttons to pay, redeem a code or view an example. Clicks open dialog activities, and
 * their results come back through onActivityResult as request codes 0, 1 and 2, which become
 * server commands. Server replies arrive as three broadcast actions handled in handleIntent. A
 * charge broadcast launches the in-package payment activity with request code 200. A price
 * broadcast fills in the price labels. A day-change broadcast refreshes the day count, or switches
 * to the player screen once the service becomes active.
 */
package com.zebra.ichess.analysis;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.dailog.DailogEditActivity;
import com.zebra.ichess.util.dailog.MenuPayChannelChoiceActivity;

/**
 * 数据私教付费页面
 */
public class AnalysisPayActivity extends BaseActivity {

	private View backView;
	private TextView titleView;
	private TextView halfYearPriceView;
	private TextView oneYearPriceView;
	private View halfYearPayView;
	private View oneYearPayView;
	private View exchangeView;
	private ImageView coverImage;
	private View exampleView;
	private TextView validDaysView;
	
	/**
	 * Last remaining-day count shown on screen; a negative value means the service is not active,
	 * and handleIntent compares against it to detect activation.
	 */
	private int days;


	@Override
	protected void initViews() {
		setContentView(R.layout.activity_analysis_pay);
		backView = findViewById(R.id.actionbar_back_button);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		halfYearPriceView = (TextView) findViewById(R.id.analysis_pay_half_year_price);
		oneYearPriceView = (TextView) findViewById(R.id.analysis_pay_one_year_price);
		halfYearPayView = findViewById(R.id.analysis_pay_half_year_item);
		oneYearPayView = findViewById(R.id.analysis_pay_one_year_item);
		exchangeView =findViewById(R.id.analysis_pay_exchange);
		exampleView = findViewById(R.id.analysis_pay_example);
		validDaysView = (TextView)findViewById(R.id.analysis_pay_valid_days);
		coverImage = (ImageView) findViewById(R.id.analysis_pay_cover);

	}
	

	@Override
	protected void initListeners() {
		titleView.setText("数据私教");
		
		// A negative count shows the not-activated text; otherwise it shows the count followed by
		// the day suffix.
		days = AnalysisPeriod.getRemainingDays();
		validDaysView.setText(days < 0 ? "未开通" : String.format("%d天", days));
		
		// Scales the cover to a 720:300 aspect ratio of the screen width, e.g. 1080 px wide gives
		// 1080*300/720 = 450 px; multiplying first keeps the integer division exact enough.
		coverImage.getLayoutParams().height = application.getDisplayMetrics().widthPixels*300/720;

	}

	@Override
	protected void initData() {
		CommandSender.requestItem(123);
		
	}


	@Override
	protected void loadData() {
		// These are the three actions that handleIntent tests for.
		registerAction(BroadcastHelper.shopAction);
		registerAction(BroadcastHelper.bigDataPriceAction);
		registerAction(BroadcastHelper.bigDataDayChangeAction);
		
		backView.setOnClickListener(this);
		halfYearPayView.setOnClickListener(this);
		oneYearPayView.setOnClickListener(this);
		exchangeView.setOnClickListener(this);
		exampleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back_button:
			onBackPressed();
			break;
		case R.id.analysis_pay_half_year_item:
			// The second argument picks the plan: 0 for half a year, 1 for one year.
			// onActivityResult sends the same number with the chosen channel.
			MenuPayChannelChoiceActivity.start(this, 0);
			break;
		case R.id.analysis_pay_one_year_item:
			MenuPayChannelChoiceActivity.start(this, 1);
			break;
		case R.id.analysis_pay_exchange:
			// Uses code 2 so that onActivityResult treats the returned "edit" text as a redemption
			// code.
			DailogEditActivity.start(this, 2, "请输入您的兑换码", "");
			break;
		case R.id.analysis_pay_example:
			AnalysisExampleActivity.start(this);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 200 is the payment activity started from handleIntent; its outcome is only
		// logged, and a non-cancelled result then falls through to the default case below.
		if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
            	Log.i("resultCode", "RESULT_OK");
			} else if (resultCode == Activity.RESULT_CANCELED) {
            	Log.i("resultCode", "RESULT_CANCELED");
			} else if (resultCode == 2) {
            	Log.i("resultCode", "RESULT_EXTRAS_INVALID");
			}
		}
		
		// A cancelled dialog returns here before data is read, so no command is sent.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		
		switch (requestCode) {
		case 0://半年
			// If the chooser returned no channel extra, channel 0 is sent.
			CommandSender.sendPairCommand(0, data.getIntExtra("channel", 0));
			break;
		case 1://一年
			CommandSender.sendPairCommand(1, data.getIntExtra("channel", 0));
			break;
		case 2://兑换码
			CommandSender.requestByName(data.getStringExtra("edit"));
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void handleIntent(Intent intent) {
		// The charge text from the server is handed to the package's payment entry activity under
		// the payment library's charge key.
		if (intent.getAction().equals(BroadcastHelper.shopAction)) {
			String cahrge = intent.getStringExtra("charge");
				Intent payintent = new Intent();
				String packageName = getPackageName();
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				payintent.setComponent(componentName);
				payintent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
						cahrge);
				// Request code 200 matches the logging branch in onActivityResult.
				this.startActivityForResult(payintent, 200);
		}
		
		if (intent.getAction().equals(BroadcastHelper.bigDataPriceAction)) {
			// Prices arrive in hundredths and are cut to whole units by integer division, e.g.
			// 1999 shows as ￥19; a missing extra defaults to 1000, shown as ￥10.
			halfYearPriceView.setText(String.format("￥%d", intent.getIntExtra("halfYearPrice", 1000)/100));
			oneYearPriceView.setText(String.format("￥%d",intent.getIntExtra("oneYearPrice", 1000)/100));
		}
		
		if (intent.getAction().equals(BroadcastHelper.bigDataDayChangeAction)) {
			// Re-reads the remaining days instead of trusting the broadcast, so the label always
			// matches AnalysisPeriod.
			if (AnalysisPeriod.getRemainingDays() < 0) {
				days = AnalysisPeriod.getRemainingDays();
				validDaysView.setText("未开通");
			}else if (days < 0) {
				finish();
				AnalysisPlayerActivity.start(this);
			}else {
				days = AnalysisPeriod.getRemainingDays();
				validDaysView.setText(String.format("%d天", days));
			}
		}
		

	}
	
	/**
	 * Plain launch with no extras; all data comes from AnalysisPeriod and broadcasts.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, AnalysisPayActivity.class);
		context.startActivity(intent);
	}
	

}
