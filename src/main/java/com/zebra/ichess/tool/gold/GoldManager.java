/*
 * Keeps the user's gold count in a lazily created singleton, loaded once from the gold preference,
 * with 0 when it is unset. setGold writes the value back and broadcasts goldAction so that screens
 * such as the recharge page redraw the balance.
 */
package com.zebra.ichess.tool.gold;

import android.content.Intent;

import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

/**
 * 金币管理器
 *
 */
public class GoldManager {

	private static GoldManager instance;

	private static final MyApplication app = MyApplication.getInstance();

	private int gold;

	private GoldManager() {
		gold = app.getIntPref("gold", 0);
	}

	public static GoldManager getInstance() {
		if (instance == null) {
			instance = new GoldManager();
		}
		return instance;
	}

	public void setGold(int gold) {
		this.gold = gold;
		app.putInt("gold", gold);
		BroadcastHelper.sendIntent(new Intent(BroadcastHelper.goldAction));
	}

	public int getGold() {
		return gold;
	}

	/**
	 * Fails with a toast when gold is zero or below or wifi is off; otherwise it takes one gold
	 * from the in-memory count, sends the good id with CommandSender and broadcasts goldAction.
	 */
	public boolean buyGood(int id) {
		// 购买商品
		if (gold <= 0) {
			ChessAppUtils.showLongToastText("金币不足");
			return false;
		}
		if (!MyApplication.getInstance().isWifi()) {
			ChessAppUtils.showLongToastText("无网络连接");
			return false;
		}
		gold--;
		CommandSender.sendIntPair(500, id);
		BroadcastHelper.sendIntent(new Intent(BroadcastHelper.goldAction));
		return true;

	}

}
