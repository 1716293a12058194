/*
 * Signs the user in by phone number plus SMS code, or through QQ, Sina Weibo or WeChat
 * authorization, and reports back to its caller through the activity result. Both paths end the
 * same way: they store a platform name, a key and a token in the shared MyApplication and finish
 * with RESULT_OK. The phone path checks only that a code was typed and that the number fits a
 * pattern. The SMS code is requested through SMSSDK, and social logins go through ShareSDK, which
 * calls back onComplete, onError or onCancel on this activity.
 */
package com.zebra.ichess.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zebra.ichess.R;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements View.OnClickListener, PlatformActionListener {
	private static final MyApplication app = MyApplication.getInstance();
	private Button loginButton;
	
	/**
	 * Registered with SMSSDK in onCreate and unregistered in onDestroy, so it receives events only
	 * while the activity exists.
	 */
	EventHandler smsEventHandler = new SmsEventHandler(this);
	/**
	 * Drives the resend countdown started by the send-code button; onDestroy clears its queued
	 * messages.
	 */
	Handler countdownHandler = new CountdownHandler(this);
	private EditText phoneEdit;
	private EditText codeEdit;
	Button sendCodeButton;
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		// Clears the platform so that an abandoned social login leaves none recorded.
		app.setPlatform(null);
		ChessAppUtils.showLongToast(2131362033);
	}
	
	public void onClick(View v) {
		Platform plat;
		switch(v.getId()) {
		case R.id.btn_login_phone:
			final String phone = phoneEdit.getText().toString();
			final String code = codeEdit.getText().toString();
			if(TextUtils.isEmpty(phone))
				ChessAppUtils.showLongToastText("手机号码为空");
			else if(TextUtils.isEmpty(code))
				ChessAppUtils.showLongToastText("验证码为空");
			else {
				// Accepts an optional leading 0 followed by 11 digits whose prefix is in the
				// listed ranges: 13812345678 and 013812345678 both match, 12812345678 does not.
				String strPattern = "^0{0,1}(13[0-9]|15[3-9]|15[0-2]|18[0-9]|17[5-8]|145|147|170|171)[0-9]{8}$";
				if(!Pattern.matches(strPattern, phone))
					ChessAppUtils.showLongToastText("手机号码格式不正确");
				else {
					app.setPlatform("PH");
					// The key carries the country code 86, so 13812345678 becomes
					// PH86/13812345678; the typed code itself becomes the token.
					app.setKey("PH86/" + phone);
					app.setToken(code);
					// Saved so that onCreate can prefill both fields on the next visit.
					app.putString("myPhone", phone);
					app.putString("myCode", code);
					setResult(RESULT_OK);
					finish();
				}
			}
			break;
		case R.id.btn_send_code:
			final String phone2 = phoneEdit.getText().toString();
			if(TextUtils.isEmpty(phone2))
				ChessAppUtils.showLongToastText("手机号码为空");
			else {
				String strPattern = "^0{0,1}(13[0-9]|15[3-9]|15[0-2]|18[0-9]|17[5-8]|145|147|170|171)[0-9]{8}$";
				if(!Pattern.matches(strPattern, phone2))
					ChessAppUtils.showLongToastText("手机号码格式不正确");
				else {
					// The button stays disabled while the countdown runs; the countdown handler
					// receives 60 as its first message.
					sendCodeButton.setEnabled(false);
					sendCodeButton.setTextColor(getResources().getColor(2131165198));
					// Requests the code for country code 86, the same code that is built into the
					// phone login key.
					SMSSDK.getVerificationCode("86", phone2);
					codeEdit.requestFocus();
					countdownHandler.sendEmptyMessage(60);
				}
			}
			break;
		case R.id.btn_login_qq:
			plat = ShareSDK.getPlatform(this, QQ.NAME);
			plat.SSOSetting(false);
			plat.setPlatformActionListener(this);
			// authorize answers through onComplete, onError or onCancel on this activity, which
			// was set as the listener just above.
			plat.authorize();
			break;
		case R.id.btn_login_sina:
			plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			plat.SSOSetting(false);
			plat.setPlatformActionListener(this);
			plat.authorize();
			break;
		case R.id.btn_login_wechat:
			plat = ShareSDK.getPlatform(this, Wechat.NAME);
			plat.SSOSetting(false);
			plat.setPlatformActionListener(this);
			plat.authorize();
			break;
		}
	}
	
	@Override
	public void onComplete(Platform platform, int action, HashMap map) {
		// An empty user name counts as a failed login and is routed to onError.
		if(!TextUtils.isEmpty(platform.getDb().getUserName())) {
			String platCode = getPlatformCode(platform.getName());
			// The key is the two-letter platform code plus the user id, so QQ with id 12345 gives
			// QQ12345; the platform stored below is the full ShareSDK name, not this code.
			String key = platCode + platform.getDb().getUserId();
			String token = platform.getDb().getToken();
			app.setPlatform(platform.getName());
			app.setKey(key);
			app.setToken(token);
			setResult(RESULT_OK);
			finish();
		} else
			onError(platform, action, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903108);
		phoneEdit = (EditText) findViewById(R.id.et_login_phone);
		codeEdit = (EditText) findViewById(R.id.et_login_code);
		// Prefills the fields with the number and code saved by the last phone login, or leaves
		// them empty.
		phoneEdit.setText(app.getStringPref("myPhone", ""));
		codeEdit.setText(app.getStringPref("myCode", ""));
		
		loginButton = (Button) findViewById(R.id.btn_login_phone);
		sendCodeButton = (Button) findViewById(R.id.btn_send_code);
		loginButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		
		findViewById(R.id.btn_login_qq).setOnClickListener(this);
		findViewById(R.id.btn_login_sina).setOnClickListener(this);
		findViewById(R.id.btn_login_wechat).setOnClickListener(this);
		
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// Registers only after initSDK has run; onDestroy unregisters this same instance.
		SMSSDK.registerEventHandler(smsEventHandler);
	}
	
	@Override
	protected void onDestroy() {
		// Removes the SMS handler and drops pending countdown messages, so neither can reach the
		// activity after it is destroyed.
		SMSSDK.unregisterEventHandler(smsEventHandler);
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable e) {
		ChessAppUtils.showLongToast(2131362034);
	}
	
	/**
	 * Maps a ShareSDK platform name to the prefix used in the login key; any other name gives
	 * null.
	 */
	public String getPlatformCode(String plat) {
		if(plat.equals(QQ.NAME))
			return "QQ";
		else if(plat.equals(SinaWeibo.NAME))
			return "SN";
		else if(plat.equals(Wechat.NAME))
			return "WC";
		return null;
	}
	
}
