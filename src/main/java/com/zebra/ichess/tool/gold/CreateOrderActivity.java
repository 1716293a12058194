/*
 * Collects a delivery address for a goods purchase paid in gold, shows the price including a
 * regional surcharge, and submits the order once the user confirms. Launch extras supply the goods
 * id, title, description, icon and base gold. Saved preferences prefill the area, address, phone
 * and recipient. initData asks for an order id, which arrives on the order broadcast. Submit then
 * validates the fields and opens the price dialog, and a non-cancelled result from that dialog
 * sends the order. The server's final answer arrives on the same broadcast and closes the page on
 * success.
 */
package com.zebra.ichess.tool.gold;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.AreaEditorActivity;
import com.zebra.ichess.social.friend.DailogImageViewActivity;
import com.zebra.ichess.util.ChessAppUtils;

public class CreateOrderActivity extends BaseActivity {

	private TextView titleView, goodsNameView, describeView, priceView, areaView, orderIdView;
	private EditText addressEdit, peopleEdit, phoneEdit;
	private Button submitButton;
	private ImageView iconView;
	private View backView;
	private int areaCode, goodsId, gold;
	private long orderId;

	/**
	 * Started for result with request code 40. The caller gets RESULT_OK only from the success
	 * branch of handleIntent, and RESULT_CANCELED when the user goes back.
	 */
	public static void start(Activity activity, int id, int gold, String title, String icon, String describe) {
		Intent intent = new Intent(activity, CreateOrderActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("gold", gold);
		intent.putExtra("icon", icon);
		intent.putExtra("describe", describe);
		activity.startActivityForResult(intent, 40);
	}

	// Surcharge added to the price for some provinces
	private int getAreaFee() {
		// The fee follows the prefix of whatever text getCityName put into areaView. For example,
		// an area with a 200 prefix and a base gold of 500 shows a price of 700.
		String strArea = areaView.getText().toString();
		if (strArea.startsWith("新疆") || strArea.startsWith("西藏")) return 200;
		if (strArea.startsWith("甘肃")) return 100;
		if (strArea.startsWith("青海")) return 100;
		if (strArea.startsWith("宁夏")) return 100;
		return 0;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.order_detail_page);
		titleView = (TextView) findViewById(R.id.brief_header_title);
		backView = findViewById(R.id.brief_header_back);
		orderIdView = (TextView) findViewById(R.id.early_order_id);
		goodsNameView = (TextView) findViewById(R.id.early_goods_name);
		describeView = (TextView) findViewById(R.id.early_describe);
		priceView = (TextView) findViewById(R.id.buy_express_price);
		addressEdit = (EditText) findViewById(R.id.early_address_edit);
		peopleEdit = (EditText) findViewById(R.id.early_express_people);
		phoneEdit = (EditText) findViewById(R.id.offer_phone_edit);
		submitButton = (Button) findViewById(R.id.exchange_submit);
		iconView = (ImageView) findViewById(R.id.buy_goods_icon);
		areaView = (TextView) findViewById(R.id.early_address_area);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Every order broadcast overwrites orderId, error replies included, so the id shown is the
		// latest one received.
		if (intent.getAction().equals(BroadcastHelper.orderAction)) {
			orderId = intent.getLongExtra("id", 0L);
			orderIdView.setText(orderId + "");
			// A result of 0 only records the order id, which unlocks the submit path. Results -1
			// to -3 show an error toast and keep the page open. Any other value counts as success.
			switch (intent.getIntExtra("result", 0)) {
			case -1:
				ChessAppUtils.showLongToastText("订单过期");
				break;
			case -2:
				ChessAppUtils.showLongToastText("参数错误");
				break;
			case -3:
				ChessAppUtils.showLongToastText("金币不足");
				break;
			case 0:
				break;
			default:
				setResult(Activity.RESULT_OK);
				ChessAppUtils.showLongToastText("购买成功");
				finish();
				break;
			}
		}
	}

	@Override
	protected void initListeners() {
		titleView.setText("商品订单");
		goodsId = getIntent().getIntExtra("id", 0);
		goodsNameView.setText(getIntent().getStringExtra("title"));
		describeView.setText(getIntent().getStringExtra("describe"));

		addressEdit.setText(application.getStringPref("myAddress", ""));
		phoneEdit.setText(application.getStringPref("myPhone", ""));
		peopleEdit.setText(application.getStringPref("myPeople", ""));
		// Zero means no saved area: the area text stays empty and submit stops at the area check.
		areaCode = application.getIntPref("myArea", 0);
		areaView.setText(areaCode == 0 ? "" : BookDbHelper.getInstance().getCityName(areaCode));

		gold = getIntent().getIntExtra("gold", 0);
		// The fee is computed after areaView is filled, because getAreaFee reads that text.
		priceView.setText(" x " + (gold + getAreaFee()));
		ChessAppUtils.displaySecondaryImage(getIntent().getStringExtra("icon"), iconView);
		iconView.setTag(getIntent().getStringExtra("icon"));
	}

	@Override
	protected void initData() {
		CommandSender.requestItem(70);
	}

	@Override
	protected void loadData() {
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		iconView.setOnClickListener(this);
		areaView.setOnClickListener(this);
		registerAction(BroadcastHelper.orderAction);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so backing out of the price dialog sends nothing.
		if (resultCode != Activity.RESULT_CANCELED) {
			// Request code R.id.contactEdit marks the area choice. The price is refreshed because
			// the surcharge depends on the new area.
			if (requestCode == R.id.contactEdit) {
				// the area picker returns the chosen area code as its result code
				areaCode = resultCode;
				areaView.setText(areaCode == 0 ? "" : BookDbHelper.getInstance().getCityName(areaCode));
				priceView.setText(" x " + (gold + getAreaFee()));
			} else {
				// Any other non-cancelled result, such as the price dialog's RESULT_OK under
				// R.id.campaign_name, saves the entered fields as next time's defaults and sends
				// the order.
				String strAddress = addressEdit.getText().toString();
				String strPhone = phoneEdit.getText().toString();
				String strPeople = peopleEdit.getText().toString();
				application.putInt("myArea", areaCode);
				application.putString("myAddress", strAddress);
				application.putString("myPhone", strPhone);
				application.putString("myPeople", strPeople);
				String strArea = BookDbHelper.getInstance().getCityName(areaCode);
				// Area name, address, phone and recipient are joined with single spaces into one
				// text argument.
				CommandSender.sendRoomEntry(orderId, goodsId, 1, strArea + ' ' + strAddress + ' ' + strPhone + ' ' + strPeople);
			}
		}
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.early_address_area:
			AreaEditorActivity.start(this);
			break;
		case R.id.brief_header_back:
			onBackPressed();
			break;
		case R.id.exchange_submit:
			String strAddress = addressEdit.getText().toString();
			String strPhone = phoneEdit.getText().toString();
			String strPeople = peopleEdit.getText().toString();
			// Checks run in this order and stop at the first failure. For example, a 9-character
			// address shows the address toast even when the phone is also wrong. Until a reply
			// sets orderId, pressing submit only repeats the order id request.
			if (orderId == 0L) {
				CommandSender.requestItem(70);
			} else if (areaCode == 0) {
				ChessAppUtils.showLongToastText("所在地区未选取");
			} else if (strAddress.length() < 10) {
				ChessAppUtils.showLongToastText("收货地址信息不完整");
			} else if (strPhone.length() != 11) {
				ChessAppUtils.showLongToastText("联系电话位数不正确");
			} else if (TextUtils.isEmpty(strPeople)) {
				ChessAppUtils.showLongToastText("收件人信息不能为空");
			} else {
				// The request code R.id.campaign_name routes the dialog's answer to the
				// order-sending branch of onActivityResult.
				DailogGoldPriceActivity.start(this, "购买信息", goodsNameView.getText().toString(), gold + getAreaFee(), R.id.campaign_name);
			}
			break;
		case R.id.buy_goods_icon:
			// The tag holds the icon string set in initListeners. It is null when no icon extra
			// was given, and then nothing opens.
			if (v.getTag() != null) DailogImageViewActivity.start(this, v.getTag().toString());
			break;
		}
	}
}
