/*
 * Runs the welcome screen's startup work off the main thread, in this order: install the engine,
 * copy the bundled database when its stored version differs from 3, initialise openings, then look
 * up the city by IP if none is saved yet.
 */
package com.zebra.ichess.app;

import android.text.TextUtils;

import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.learn.open.OpeningInit;
import com.zebra.ichess.util.ChessAppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面初始化
 * */
class InitThread extends Thread {

	final WelcomeActivity activity;
	
	InitThread(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		//安装引擎//
		StockfishEngine.installEngine();
		
		//导入数据库//
		int version = WelcomeActivity.app.getIntPref("bookVersion", 0);
		if (version != 3) {
			BookDbHelper.getInstance().importData();
			// The version is recorded only after importData returns, so the copy is skipped on
			// later starts.
			WelcomeActivity.app.putInt("bookVersion", 3);
		}
		
		OpeningInit.init();
		
		//按IP定位城市//
		int cityId = WelcomeActivity.app.getIntPref("CITY", 0);
		// If the fetch or the parsing fails, CITY stays 0 and the lookup runs again on the next
		// start.
		if (cityId == 0) {
			String url = "http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE;com.zebra.ichess";
			String result = ChessAppUtils.fetchUrlContent(url);
			if (!TextUtils.isEmpty(result)) {
				try {
					// The city code is read from content.address_detail.city_code in the response.
					JSONObject json = new JSONObject(result);
					json = json.getJSONObject("content");
					json = json.getJSONObject("address_detail");
					cityId = json.getInt("city_code");
					WelcomeActivity.app.putInt("CITY", cityId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
}
