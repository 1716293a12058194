/*
 * Modal prompt shown when the account has signed in on another device. On creation it cuts the TCP
 * channel and stops the heartbeat. The user then either stops the main service and leaves, or
 * sends a command to the server, restarts the heartbeat and closes the prompt.
 */
package com.zebra.ichess.tool.set;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.ChannelListener;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.app.sender.HeartbeatTimer;
import com.zebra.ichess.app.sender.TcpChannel;

/**
 * 提示窗
 * 
 */
public class DailogRepeatActivity extends BaseActivity {
	private TextView titleView, messageView;
	private Button logoutButton, reloginButton;

	public static void start(Context context) {
		Intent intent = new Intent(context, DailogRepeatActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when the given context is not an Activity, such as a
		// service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.dailog_repeat);
		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.message);
		logoutButton = (Button) findViewById(R.id.logout);
		reloginButton = (Button) findViewById(R.id.relogin);
	}

	@Override
	protected void initListeners() {
		// The title is set to nine tenths of the screen width, so a 1080-pixel screen gives 972.
		int width = 9 * application.getDisplayMetrics().widthPixels / 10;
		titleView.setWidth(width);
		titleView.setText("提 醒");
		messageView.setText("你的账号在其它设备登入");
		logoutButton.setText("退出");
		reloginButton.setText("重新登录");
	}

	@Override
	protected void initData() {
		// The connection and heartbeat are stopped as soon as the prompt is set up, so nothing
		// more is sent until the user picks relogin.
		TcpChannel.getInstance((ChannelListener) null).disconnect();
		HeartbeatTimer.getInstance(null).stop();
	}

	@Override
	protected void loadData() {
		logoutButton.setOnClickListener(this);
		reloginButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the prompt. It stops the main service instead, as the logout button
		// does.
		CommandSender.stopMainService();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.logout:
			CommandSender.stopMainService();
			finish();
			break;
		case R.id.relogin:
			CommandSender.sendCommand((byte) 0xBB);
			// The heartbeat stopped in initData is restarted only after the command byte is sent.
			HeartbeatTimer.getInstance(null).start();
			finish();
			break;
		default:
			break;
		}
	}
}
