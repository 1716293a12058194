/*
 * Tests the gold shop under Robolectric with the test Server. Goods come from the "shop-value"
 * JSON setting. Ordering a good asks the server for an order number, shows a price dialog against
 * the balance and sends the order; a recharge goes through the pay menu to a payment screen. setUp
 * gives every test a balance of 120 and an empty request record, so a test reads back only its own
 * requests. Replies on 0x24 answer requests on command 36, the same number.
 */
package com.zebra.ichess.tool.gold;

import static com.zebra.ichess.tool.Server.answer;
import static com.zebra.ichess.tool.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.tool.Server;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The gold shop: balance from the server, an order paid in gold, a recharge answered unpaid. */
@RunWith(RobolectricTestRunner.class)
public class GoldShopTest {

	@Before
	public void setUp() {
		// the launcher's InitThread imports the bundled database (the city list)
		BookDbHelper.getInstance().importData();
		// the server tells the balance: club command 200
		Server.reply(0x23, ByteWriter.create().writeInt(200).writeInt(120));
		// The second int, 120, is the starting balance; clearing after this reply leaves no
		// request recorded when a test begins.
		Server.clear();
	}

	@Test
	public void ordersAGoodForGold() {
		// Two goods: id 7 on sale (state 1) at 100 gold, and id 8 with state 0 at 50.
		MyApplication.getInstance().putString("shop-value", "[{\"id\":7,\"state\":1,\"gold\":100,\"title\":\"Board\","
				+ "\"describe\":\"wooden\",\"icon\":\"\"},{\"id\":8,\"state\":0,\"gold\":50,\"title\":\"Clock\",\"describe\":\"\",\"icon\":\"\"}]");
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		ListView goods = (ListView) shop.findViewById(R.id.store_grid);
		assertEquals(2, goods.getAdapter().getCount());
		shadowOf(goods).performItemClick(1); // off the shelf
		// The good with state 0 starts nothing.
		assertNull(shadowOf(shop).getNextStartedActivityForResult());
		shadowOf(goods).performItemClick(0);
		// Tapping good 7 starts the order screen for a result.
		Intent order = shadowOf(shop).getNextStartedActivityForResult().intent;

		CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, order).setup().get();
		// Building the order screen asks for a new number with subcommand 70; the reply's varlong
		// 5001 becomes the shown order id.
		assertNotNull(Server.request(36, 70)); // a new order number
		Server.reply(0x24, ByteWriter.create().writeVarInt(70).writeVarLong(5001));
		assertEquals("5001", text(create, R.id.early_order_id));

		create.findViewById(R.id.early_address_area).performClick();
		// The area comes back as the result code itself, not in the data intent, which is null
		// here.
		ShadowActivity.IntentForResult area = shadowOf(create).getNextStartedActivityForResult();
		shadowOf(create).receiveResult(area.intent, 131, null); // the picker answers 北京
		((EditText) create.findViewById(R.id.early_address_edit)).setText("Chaoyang Road 1, Room 2");
		((EditText) create.findViewById(R.id.offer_phone_edit)).setText("13800138000");
		((EditText) create.findViewById(R.id.early_express_people)).setText("Li");
		// Submitting the filled form leads to the price dialog, which answer returns.
		create.findViewById(R.id.exchange_submit).performClick();
		Activity price = answer(create, DailogGoldPriceActivity.class, R.id.submit_shortname);
		// The dialog shows the 120 balance from setUp; 120 ≥ 100, so the order can be paid in
		// gold.
		assertEquals("拥有金币 120", text(price, R.id.buy_express_price));

		// The order request, subcommand 0x47, holds the order number, the good id 7, a 1 and the
		// delivery text.
		ByteReader request = Server.request(36, 0x47);
		assertEquals(5001, request.readVarLong());
		assertEquals(7, request.readVarInt());
		assertEquals(1, request.readVarInt());
		// The delivery text joins country, area name, street, phone and name with single spaces.
		assertEquals("中国 北京 Chaoyang Road 1, Room 2 13800138000 Li", request.readString());
		// Subcommand 71 for order 5001 with 1 closes the order screen with RESULT_OK.
		Server.reply(0x24, ByteWriter.create().writeVarInt(71).writeVarLong(5001).writeVarInt(1));
		assertTrue(create.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
	}

	@Test
	public void aPriceAboveTheBalanceOffersARechargeInstead() {
		// The order intent is built by hand: good 7 at 100 gold.
		Intent order = new Intent(MyApplication.getInstance(), CreateOrderActivity.class).putExtra("id", 7).putExtra("gold", 100);
		// Saved area, address, phone and name fill the form, so submitting needs no typing.
		MyApplication.getInstance().putInt("myArea", 131);
		MyApplication.getInstance().putString("myAddress", "Chaoyang Road 1, Room 2");
		MyApplication.getInstance().putString("myPhone", "13800138000");
		MyApplication.getInstance().putString("myPeople", "Li");
		// A new balance of 99, one short of the price.
		Server.reply(0x23, ByteWriter.create().writeInt(200).writeInt(99));
		CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, order).setup().get();
		Server.reply(0x24, ByteWriter.create().writeVarInt(70).writeVarLong(5002));
		// Cleared after the order-number reply, so any command 36 request after this point would
		// be the order itself.
		Server.clear();
		create.findViewById(R.id.exchange_submit).performClick();
		Activity price = answer(create, DailogGoldPriceActivity.class, R.id.submit_shortname);
		// With 99 < 100 the dialog's button reads 充值 and starts the recharge screen instead of
		// confirming.
		assertEquals("充值", text(price, R.id.submit_shortname));
		assertEquals(RechargeActivity.class.getName(), shadowOf(price).getNextStartedActivity().getComponent().getClassName());
		assertNull(Server.request(36)); // no order goes out
	}

	@Test
	public void aRechargeAnsweredUnpaidLeavesTheGoldUnchanged() {
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// The balance label has a leading space before 120.
		assertEquals(" 120", text(recharge, R.id.gold_number));
		recharge.findViewById(R.id.recharge_amount4).performClick();
		recharge.findViewById(R.id.daliog_recharge_confirm_button).performClick();
		Intent menu = shadowOf(recharge).getNextStartedActivity();
		Robolectric.buildActivity(MenuPayActivity.class, menu).setup().get().findViewById(R.id.pay_button2).performClick();
		ByteReader request = Server.request(0xC0);
		// Amounts are counted from zero, so the fourth is 3; the second pay button sends channel
		// 6.
		assertEquals(3, request.readInt()); // the fourth amount
		assertEquals(6, request.readInt()); // the second channel

		// Reply 0xC0 carries the charge as JSON, passed to the payment screen under EXTRA_CHARGE
		// with request code 200.
		Server.reply(0xC0, ByteWriter.create().writeCString("{\"id\":\"ch_1\"}"));
		ShadowActivity.IntentForResult pay = shadowOf(recharge).getNextStartedActivityForResult();
		assertEquals(200, pay.requestCode);
		assertEquals("{\"id\":\"ch_1\"}", pay.intent.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE));
		WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
		// Here the payment screen ends with RESULT_CANCELED; feeding that back to the recharge
		// screen must leave the balance untouched.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		shadowOf(recharge).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());

		assertEquals(120, GoldManager.getInstance().getGold());
		assertEquals(" 120", text(recharge, R.id.gold_number));
	}

	@Test
	public void listsTheOrdersAndTracksTheirParcel() {
		// One good, id 7 titled Board, so the order rows can show its title.
		MyApplication.getInstance().putString("shop-value", "[{\"id\":7,\"state\":1,\"gold\":100,\"title\":\"Board\",\"describe\":\"\",\"icon\":\"\"}]");
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		shop.findViewById(R.id.barret_btn).performClick();
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		// Subcommand 0x48 carries the time of the newest known order.
		assertEquals(0, Server.request(36, 0x48).readVarLong()); // nothing cached: all orders
		// Subcommand 72 with two orders, each as time, order number, good id, 1, price and
		// address.
		Server.reply(0x24, ByteWriter.create().writeVarInt(72).writeVarInt(2)
				.writeVarLong(1500000000).writeVarLong(5001).writeVarInt(7).writeVarInt(1).writeVarInt(100).writeCString("北京 Road 1")
				.writeVarLong(1600000000).writeVarLong(5002).writeVarInt(7).writeVarInt(1).writeVarInt(100).writeCString("北京 Road 2"));
		ListView list = (ListView) orders.findViewById(R.id.query_list_view);
		assertEquals(2, orders.adapter.getCount());
		// Sorted by time, 1600000000 before 1500000000, so order 5002 is first; its title comes
		// from good 7 in the shop data.
		android.view.View newest = orders.adapter.getView(0, null, list);
		assertEquals("订单号 5002", text(newest, 0x7f0900da));
		assertEquals("Board", text(newest, R.id.title_text));

		// reopened, it asks only for orders newer than the cached ones
		Robolectric.buildActivity(OrderListActivity.class).setup();
		// The orders from the first visit were kept beyond that activity, so their newest time is
		// sent.
		assertEquals(1600000000, Server.request(36, 0x48).readVarLong());

		// The row's button opens parcel tracking for its order.
		newest.findViewById(R.id.star_buy_btn).performClick();
		ExpressQueryActivity express = Robolectric.buildActivity(ExpressQueryActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		// Subcommand 0x07 takes the order number as a fixed long, not a varlong.
		assertEquals(5002, Server.request(36, 0x07).readLong());
		// The reply gives the courier code and tracking number, from which the page address is
		// built.
		Server.reply(0x24, ByteWriter.create().writeVarInt(0x07).writeLong(5002).writeCString("shunfeng").writeCString("SF123"));
		assertEquals("http://m.kuaidi.com/all/shunfeng/SF123.html", shadowOf(express.webView).getLastLoadedUrl());
		// the page hands its source to the app's JavaScript bridge
		Object bridge = shadowOf(express.webView).getJavascriptInterface("local_obj");
		((ExpressSourceParser) bridge).showSource("<ul class=\"timeline\"><li class=\"content_time\"><span class=\"time_s\">2017-01-02</span>"
				+ "<span class=\"kd_con\">已签收</span></li><li class=\"content_time last\"><span class=\"time_s\">2017-01-01</span>"
				+ "<span class=\"kd_con\">已发货</span></li></ul>");
		// Parsed entries reach the list only after the main looper runs.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, express.logisticsList.size());
		// Entries keep the page's order, so the first timeline item comes first.
		assertEquals("已签收", ((ExpressEntry) express.logisticsList.get(0)).content);
	}
}
