/*
 * Base Activity that adds itself to the shared application on creation, hides the title bar, then
 * runs four overridable hooks in this order: views, listeners, loadData, initData. On destruction
 * it unregisters its local receiver and removes itself from the application.
 */
package com.zebra.ichess.app.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.zebra.ichess.app.MyApplication;

/**
 * 父Activity,封装通用方法
 * 
 */
public class BaseActivity extends Activity implements OnClickListener {
	/** 程序全局变量 */
	public static MyApplication application = MyApplication.getInstance();
	/** 程序全局变量 (the same object under the shorter name) */
	public static MyApplication app = application;
	/** 广播接收器 */
	public BroadcastReceiver receiver = new BaseActivityReceiver(this);
	
	@Override
	public void onClick(View v) {}
	
	protected void onCreate(Bundle savedInstanceState) {
		application.addActivity(this);
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is set. Subclasses should therefore
		// set their layout in initViews or later, never before calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 初始化控件
		initViews();
		// 初始化监听器
		initListeners();
		// 加载数据
		loadData();
		// 初始化数据
		initData();
	}
	
	/** 初始化控件 */
	protected void initViews() {}
	
	/** 初始化监听器 */
	protected void initListeners() {}
	
	/** 初始化数据 */
	protected void initData() {}
	
	/** 加载数据 */
	protected void loadData() {}
	
	/** 初始化转发消息 */
	protected void registerAction(String action) {
		BroadcastHelper.registerReceiver(receiver, action);
	}
	
	/** 处理转发消息 */
	protected void handleIntent(Intent intent) {}

	protected void onDestroy() {
		// This runs whether or not registerAction was ever called, and it removes every action
		// this receiver was registered for.
		BroadcastHelper.unregisterReceiver(receiver);
		application.removeActivity(this);
		super.onDestroy();
	}
}
