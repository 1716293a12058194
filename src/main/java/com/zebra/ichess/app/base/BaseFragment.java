package com.zebra.ichess.app.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zebra.ichess.app.MyApplication;

/**
 * 父Fragment,封装通用方法
 * 
 */
public class BaseFragment extends Fragment implements OnClickListener {
	/** 程序全局变量 */
	public static MyApplication application = MyApplication.getInstance();
	/** 程序全局变量 (the same object under the shorter name) */
	public static MyApplication app = application;
	/** 一个Fragment的rootView */
	protected static View rootView;
	/** 广播接收器 */
	protected BroadcastReceiver receiver = new FragmentReceiver(this);
	
	@Override
	public void onClick(View v) {}
	
	/**
	 * createView must assign rootView. The value returned is whatever that static field holds, and
	 * the field is shared by every BaseFragment, so each subclass has to set it on every call.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 创建View
		createView(inflater, container);
		// 初始化控件
		initViews();
		// 初始化监听器
		initListeners();
		// 初始化数据
		initData();
		
		return rootView;
	}
	
	/** 创建View */
	protected void createView(LayoutInflater inflater, ViewGroup container) {}
	
	/** 初始化控件 */
	protected void initViews() {}
	
	/** 初始化监听器 */
	protected void initListeners() {}
	
	/** 初始化数据 */
	protected void initData() {}
	
	/** 初始化转发消息 */
	protected void registerAction(String action) {
		// Each call subscribes the same receiver to one more action. They all stay registered
		// until the receiver is unregistered.
		BroadcastHelper.registerReceiver(receiver, action);
	}
	
	/** 处理转发消息 */
	protected void handleIntent(Intent intent) {}
	
	/** 注销广播接收器 */
	@Override
	public void onDestroyView() {
		// The receiver is unregistered before super.onDestroyView() runs.
		BroadcastHelper.unregisterReceiver(receiver);
		// The manager wraps each fragment's view, so rootView sits inside getView().
		if (rootView != null && rootView.getParent() == getView()) {
			rootView = null;
		}
		super.onDestroyView();
	}
}
