/*
 * Handles a tap on a shop row by reading the good from the list's adapter. Goods with a positive
 * state open CreateOrderActivity with id, gold, title, icon and description; a state of 0 or below
 * only shows a toast.
 */
package com.zebra.ichess.tool.gold;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.zebra.ichess.util.ChessAppUtils;

class ShopItemClickListener implements AdapterView.OnItemClickListener {

	final ShopActivity activity;

	ShopItemClickListener(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// 启动创建订单页面
		GoodEntity goodEntity = (GoodEntity) ((Adapter) parent.getAdapter())
				.getItem(position);
		if (goodEntity.getState() > 0) {
			CreateOrderActivity.start(activity, goodEntity.getGoodId(),
					goodEntity.getGold(), goodEntity.getTitle(),
					goodEntity.getIcon(), goodEntity.getDescribe());
		} else {
			ChessAppUtils.showLongToastText("该商品已下架");
		}

	}
}
