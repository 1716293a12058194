/*
 * Shows the About screen, with version text from the application's update info and rows that check
 * for updates, copy a contact name, open a chat link or open a website. Taps are routed through
 * onClick by view id. A result from the menu dialog copies a fixed name to the clipboard.
 */
package com.zebra.ichess.tool.set;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.MenuActivity;

public class AboutActivity extends BaseActivity {

	private View backButton, updateView, wechatView, qqView, websiteView;
	private TextView titleView, versionView, ownerView;
	private SettingItem updateInfo;

	public static void start(Context context) {
		context.startActivity(new Intent(context, AboutActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_about);
		titleView = (TextView) findViewById(R.id.title);
		backButton = findViewById(R.id.back);
		versionView = (TextView) findViewById(R.id.about_version);
		ownerView = (TextView) findViewById(R.id.about_owner);
		updateView = findViewById(R.id.about_update);
		wechatView = findViewById(R.id.about_wechat);
		qqView = findViewById(R.id.about_qq);
		websiteView = findViewById(R.id.about_website);
	}

	@Override
	protected void initListeners() {
		titleView.setText("关于应用");
		// The update info is cached in a field so onClick can later check whether an update is
		// available.
		updateInfo = application.getUpdateInfo();
		versionView.setText(updateInfo.title);
		ownerView.setText(updateInfo.title);
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		updateView.setOnClickListener(this);
		wechatView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		websiteView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except RESULT_CANCELED, such as one from the menu started in onClick, puts
		// the text on the clipboard and shows a toast.
		if (resultCode != RESULT_CANCELED) {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText("范例公司");
			ChessAppUtils.showLongToastText("已复制到剪贴板");
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_update:
			// If an update is flagged, the update dialog opens. Otherwise a toast says the app is
			// already current.
			if (updateInfo.enabled)
				DailogUpdataActivity.start(this);
			else
				ChessAppUtils.showLongToastText("已经是最新的版本了");
			break;
		case R.id.about_wechat:
			// The view id is passed to the menu dialog, which presumably becomes the request code
			// that returns to onActivityResult.
			MenuActivity.start(this, R.id.about_wechat, "点击复制公众号，关注范例公司领取奖励金币", null, "复 制", null, null);
			break;
		case R.id.about_qq:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
			break;
		case R.id.about_website:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
			break;
		case R.id.back:
			// There is no break here, so control falls into default, which does nothing.
			onBackPressed();
		default:
			break;
		}
	}
}
