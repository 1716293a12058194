/*
 * Shop screen listing goods read from the shop-value preference, a JSON array that defaults to
 * empty. The adapter keeps no copy and reads the goods field on demand, so goods is filled before
 * setAdapter. Tapping a row goes through ShopItemClickListener, tapping an image opens it large,
 * and the order button opens OrderListActivity.
 */
package com.zebra.ichess.tool.gold;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseFragmentActivity {

	BaseAdapter adapter = new ShopAdapter(this);

	View.OnClickListener imageClickListener = new ShopImageClickListener(this);

	List goods;

	private View backButton, orderButton;

	private ListView listView;

	private TextView titleText;

	public static void start(Activity from) {
		from.startActivity(new Intent(from, ShopActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.store_layout);
		listView = (ListView) findViewById(R.id.store_grid);
		titleText = (TextView) findViewById(R.id.title_text);
		backButton = findViewById(R.id.title_back_image);
		orderButton = findViewById(R.id.barret_btn);
	}

	@Override
	protected void initListeners() {
		titleText.setText("小卖部");
		goods = new ArrayList();

		try {
			JSONArray jsonArray = new JSONArray(app.getStringPref("shop-value", "[]"));
			// Each object must have id, state, gold, title, describe and icon; a missing or
			// mistyped key throws, and since the catch sits outside the loop, goods parsed before
			// that entry are kept while later ones are dropped.
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				GoodEntity goodEntity = new GoodEntity();
				goodEntity.setGoodId(jsonObject.getInt("id"));
				goodEntity.setState(jsonObject.getInt("state"));
				goodEntity.setGold(jsonObject.getInt("gold"));
				goodEntity.setTitle(jsonObject.getString("title"));
				goodEntity.setDescribe(jsonObject.getString("describe"));
				goodEntity.setIcon(jsonObject.getString("icon"));

				goods.add(goodEntity);

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		listView.setOnItemClickListener(new ShopItemClickListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_image:
			onBackPressed();
			break;
		case R.id.barret_btn:
			OrderListActivity.start(this);
			break;
		}
	}
}
