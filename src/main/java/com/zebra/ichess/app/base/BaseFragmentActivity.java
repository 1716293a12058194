/*
 * Base FragmentActivity with the same lifecycle wiring as the plain base Activity: it adds itself
 * to the shared application, hides the title bar and runs its setup hooks, but here initData runs
 * before loadData. On destruction it unregisters its private local receiver and removes itself
 * from the application. Subclasses attach listeners only through registerAction, because the
 * receiver field is private.
 */
package com.zebra.ichess.app.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.zebra.ichess.app.MyApplication;

/**
 * 父FragmentActivity,封装通用方法
 * 
 */
public class BaseFragmentActivity extends FragmentActivity implements OnClickListener {
	/** 程序全局变量 */
	protected static MyApplication application = MyApplication.getInstance();
	/** 程序全局变量 (the same object under the shorter name) */
	protected static MyApplication app = application;
	/** 广播接收器 */
	private BroadcastReceiver receiver = new BaseFragmentActivityReceiver(this);
	
	@Override
	public void onClick(View v) {}
	
	protected void onCreate(Bundle savedInstanceState) {
		application.addActivity(this);
		super.onCreate(savedInstanceState);
		
		// This must run before any content view exists. Subclasses set their layout in initViews,
		// which runs after this line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 初始化控件
		initViews();
		// 初始化监听器
		initListeners();
		// 初始化数据
		initData();
		// 加载数据
		loadData();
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
		BroadcastHelper.unregisterReceiver(receiver);
		application.removeActivity(this);
		super.onDestroy();
	}
}
