/*
 * Dialog that shows the version and change log from the application's update info. It can start a
 * download of the new package or simply close. The layout reuses the logout and relogin ids for
 * the download and cancel buttons.
 */
package com.zebra.ichess.tool.set;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.ChessAppUtils;

/**
 * 更新窗
 * 
 */
public class DailogUpdataActivity extends BaseActivity {

	private TextView titleView, versionView, changelogView;
	private Button downloadButton, cancelButton;
	/**
	 * The update info is kept in a field because onClick needs the subtitle and download URL when
	 * the download starts.
	 */
	private SettingItem updateInfo;

	public static void start(Context context) {
		context.startActivity(new Intent(context, DailogUpdataActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.dailog_updata);
		titleView = (TextView) findViewById(R.id.title);
		versionView = (TextView) findViewById(R.id.version);
		changelogView = (TextView) findViewById(R.id.message);
		downloadButton = (Button) findViewById(R.id.logout);
		cancelButton = (Button) findViewById(R.id.relogin);
	}

	@Override
	protected void initListeners() {
		// The width is nine tenths of the screen, so 1080 pixels become 972.
		int width = 9 * application.getDisplayMetrics().widthPixels / 10;
		titleView.setWidth(width);
		updateInfo = application.getUpdateInfo();
		versionView.setText(updateInfo.subtitle);
		changelogView.setText(updateInfo.description);
	}

	@Override
	protected void loadData() {
		downloadButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_CANCELED to a caller waiting for a result.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.logout:
			// The saved file name embeds the subtitle as the version, so subtitle "2.1" yields a
			// name ending in "2.1.apk".
			ChessAppUtils.downloadUpdate(String.format("国象联盟%s.apk", updateInfo.subtitle),
					updateInfo.downloadUrl);
			// The dialog closes right after the download is requested and does not wait for it to
			// finish.
			finish();
			break;
		case R.id.relogin:
			finish();
			break;
		default:
			break;
		}
	}
}
