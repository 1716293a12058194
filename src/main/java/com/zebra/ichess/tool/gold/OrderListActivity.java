/*
 * Lists the user's goods orders from a per-user cache and updates that cache from the server.
 * initListeners loads the goods catalog from the shop-value preference into goodsMap, keyed by
 * goods id, and loads the cached orders into orders. loadData then requests history starting from
 * the first order's create time. Each reply broadcast carries a binary order list: handleIntent
 * decodes it, and mergeOrders adds the new orders, sorts, writes the cache back and refreshes the
 * list. OrderAdapter and the two click listeners each receive this activity.
 */
package com.zebra.ichess.tool.gold;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.base.BaseFragmentActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseFragmentActivity {

	/**
	 * Created in initListeners; handleIntent and requestOrdersSince need it to exist. After each
	 * merge it is kept sorted.
	 */
	List orders;
	SparseArray goodsMap;
	private View backView;
	View emptyView;
	private ListView listView;
	private TextView titleView;
	public BaseAdapter adapter = new OrderAdapter(this);
	View.OnClickListener detailClickListener = new OrderImageClickListener(this);
	View.OnClickListener payClickListener = new OrderExpressClickListener(this);

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, OrderListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Wire layout: a varint count, then for each order the create time and order id as
		// varlongs, the goods index, count and amount as varints, then the address string. The
		// fields must be read in exactly this order.
		ByteReader reader = ByteReader.wrap(intent.getByteArrayExtra("buffer"));
		List gotOrders = new ArrayList();
		int num = reader.readVarInt();
		for (int i = 0; i < num; i++) {
			OrderEntity order = new OrderEntity();
			order.setCreateTime(reader.readVarLong());
			order.setOrderId(reader.readVarLong());
			order.setGoodIndex(reader.readVarInt());
			order.setCount(reader.readVarInt());
			order.setAmount(reader.readVarInt());
			order.setAddress(reader.readString());
			gotOrders.add(order);
		}
		mergeOrders(gotOrders);
	}

	public void mergeOrders(List gotOrders) {
		for (Object object : gotOrders) {
			OrderEntity entity = (OrderEntity) object;
			// Duplicates are decided by OrderEntity.equals, so an order received again is not
			// added twice.
			if (!orders.contains(entity)) {
				orders.add(entity);
			}
		}
		Collections.sort(orders);
		try {
			JSONArray array = new JSONArray();
			for (Object object : orders) {
				OrderEntity order = (OrderEntity) object;
				JSONObject jsonObject = new JSONObject();
				// Keys differ from the field names: amount is stored as gold, goods index as good,
				// and create time as date. initListeners reads back the same keys.
				jsonObject.put("id", order.getOrderId());
				jsonObject.put("date", order.getCreateTime());
				jsonObject.put("count", order.getCount());
				jsonObject.put("good", order.getGoodIndex());
				jsonObject.put("gold", order.getAmount());
				jsonObject.put("address", order.getAddress());
				array.put(jsonObject);
			}
			// The key includes the user id, so each account keeps its own order cache.
			String key = ChessAppUtils.appendUserId("orderList");
			MyApplication.getInstance().putString(key, array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.order_list_page);
		listView = (ListView) findViewById(R.id.query_list_view);
		titleView = (TextView) findViewById(R.id.brief_header_title);
		backView = findViewById(R.id.brief_header_back);
	}

	@Override
	protected void initListeners() {
		titleView.setText("我的订单");
		goodsMap = new SparseArray();
		try {
			// A missing catalog defaults to an empty array. A malformed entry ends the loop, and
			// only the goods read before it are kept.
			String strResult = MyApplication.getInstance().getStringPref("shop-value", "[]");
			JSONArray array = new JSONArray(strResult);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				GoodEntity goodEntity = new GoodEntity();
				goodEntity.setGoodId(jsonObject.getInt("id"));
				goodEntity.setState(jsonObject.getInt("state"));
				goodEntity.setGold(jsonObject.getInt("gold"));
				goodEntity.setTitle(jsonObject.getString("title"));
				goodEntity.setDescribe(jsonObject.getString("describe"));
				goodEntity.setIcon(jsonObject.getString("icon"));
				goodsMap.append(goodEntity.getGoodId(), goodEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		orders = new ArrayList();
		try {
			String key = ChessAppUtils.appendUserId("orderList");
			// The same applies here: orders read before a bad entry stay in the list.
			JSONArray array = new JSONArray(MyApplication.getInstance().getStringPref(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				OrderEntity order = new OrderEntity();
				order.setOrderId(jsonObject.getLong("id"));
				order.setCreateTime(jsonObject.getLong("date"));
				order.setAmount(jsonObject.getInt("gold"));
				order.setGoodIndex(jsonObject.getInt("good"));
				order.setCount(jsonObject.getInt("count"));
				order.setAddress(jsonObject.getString("address"));
				orders.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinearLayout linearLayout = new LinearLayout(this);
		getLayoutInflater().inflate(R.layout.empty_page, linearLayout);
		listView.addHeaderView(linearLayout, null, false);
		emptyView = linearLayout.findViewById(R.id.message_input);
		// The placeholder is a non-selectable header. It is visible only when no cached order was
		// loaded, and its height is the screen height less 120 dp.
		emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
		((TextView) linearLayout.findViewById(R.id.dailog_hint)).setText("订单为空");
		emptyView.getLayoutParams().height = (int) (application.getDisplayMetrics().heightPixels - 120 * application.getDisplayMetrics().density);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		backView.setOnClickListener(this);
		registerAction(BroadcastHelper.orderListAction);
	}

	@Override
	protected void loadData() {
		requestOrdersSince();
	}

	public void requestOrdersSince() {
		// With an empty cache the request passes 0. Otherwise it passes the create time of the
		// first order after sorting.
		if (orders.isEmpty()) {
			CommandSender.requestHistory(0L);
		} else {
			CommandSender.requestHistory(((OrderEntity) orders.get(0)).getCreateTime());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brief_header_back:
			onBackPressed();
			break;
		}
	}
}
