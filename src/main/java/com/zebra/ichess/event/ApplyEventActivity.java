/*
 * Collects the details of an event to host and confirms a phone number with an SMS code before
 * anything is sent. initData starts SMSSDK and registers smsEventHandler, and onDestroy removes it
 * again. Tapping the code button asks SMSSDK for a code and posts message 60 to countdownHandler.
 * Tapping submit checks the form, copies it into the package-visible fields and hands the code to
 * SMSSDK, whose answer reaches smsEventHandler on its own.
 */
package com.zebra.ichess.event;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.ChessAppUtils;

/**
 * 申请赛事: a form for hosting an event (event name, organisation, level, player count, contact,
 * phone). The phone is confirmed with an SMS code; once the code is accepted SmsEventHandler sends
 * the application. eventId is the "id" extra, 0 for a new application.
 */
public class ApplyEventActivity extends BaseActivity {
	private View backButton;
	private TextView titleView;
	private EditText eventNameEdit;
	private EditText organizationEdit;
	private EditText levelEdit;
	private EditText numberEdit;
	private EditText contactEdit;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button submitButton;
	Button sendCodeButton;

	/** The form as it was submitted; SmsEventHandler reads it when the code is accepted. */
	int eventId;
	String eventName;
	String organization;
	String level;
	String numberSize;
	String contactName;
	String phoneNumber;

	EventHandler smsEventHandler = new SmsEventHandler(this);
	Handler countdownHandler = new CountdownHandler(this);

	public static void start(Context context) {
		context.startActivity(new Intent(context, ApplyEventActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_event_join);
		titleView = (TextView) findViewById(R.id.activity_title);
		backButton = findViewById(R.id.btn_back);
		eventNameEdit = (EditText) findViewById(R.id.apply_event_name);
		organizationEdit = (EditText) findViewById(R.id.apply_organization);
		levelEdit = (EditText) findViewById(R.id.apply_level);
		numberEdit = (EditText) findViewById(R.id.apply_number);
		contactEdit = (EditText) findViewById(R.id.apply_contact);
		phoneEdit = (EditText) findViewById(R.id.apply_phone);
		codeEdit = (EditText) findViewById(R.id.apply_code);
		sendCodeButton = (Button) findViewById(R.id.apply_send_code);
		submitButton = (Button) findViewById(R.id.apply_submit);
	}

	@Override
	protected void initListeners() {
		titleView.setText("申请赛事");
		// start() puts no "id" extra, so a screen opened through it always gets the default 0.
		eventId = getIntent().getIntExtra("id", 0);
	}

	@Override
	protected void initData() {
		// The SDK is set up before the handler is registered and before any button can ask for a
		// code, since the listeners are only attached later in loadData.
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		SMSSDK.registerEventHandler(smsEventHandler);
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.apply_send_code:
			String phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ChessAppUtils.showLongToastText("手机号码为空");
			} else {
				// The button is disabled and greyed before the request, so a second tap cannot ask
				// for another code; nothing in this method enables it again.
				sendCodeButton.setEnabled(false);
				sendCodeButton.setTextColor(getResources().getColor(R.color.color_grey));
				// The country code is always 86; the phone text is passed as typed, checked only
				// for being empty.
				SMSSDK.getVerificationCode("86", phone);
				codeEdit.requestFocus();
				countdownHandler.sendEmptyMessage(60);
			}
			break;
		case R.id.apply_submit:
			String code = codeEdit.getText().toString();
			// The checks run in order (event fields, then phone, then code), and only the first
			// failure shows its toast.
			if (TextUtils.isEmpty(eventNameEdit.getText()) || TextUtils.isEmpty(organizationEdit.getText())
					|| TextUtils.isEmpty(levelEdit.getText()) || TextUtils.isEmpty(numberEdit.getText())
					|| TextUtils.isEmpty(contactEdit.getText())) {
				ChessAppUtils.showLongToastText("请填写完整的赛事信息");
			} else if (TextUtils.isEmpty(phoneEdit.getText())) {
				ChessAppUtils.showLongToastText("手机号码为空");
			} else if (TextUtils.isEmpty(code)) {
				ChessAppUtils.showLongToastText("验证码为空");
			} else {
				// The form is copied only after every check passes, because the SMS answer comes
				// back later and the handler reads these fields rather than the edits. The phone
				// copied here may differ from the one the code was sent to.
				eventName = eventNameEdit.getText().toString();
				organization = organizationEdit.getText().toString();
				level = levelEdit.getText().toString();
				numberSize = numberEdit.getText().toString();
				contactName = contactEdit.getText().toString();
				phoneNumber = phoneEdit.getText().toString();
				SMSSDK.submitVerificationCode("86", phoneNumber, code);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops SMSSDK from calling into a destroyed screen, and clearing
		// countdownHandler drops any pending countdown message.
		SMSSDK.unregisterEventHandler(smsEventHandler);
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
