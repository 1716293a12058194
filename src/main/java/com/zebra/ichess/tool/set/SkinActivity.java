/*
 * Lets the user browse, buy and equip piece skins in a pager that repeats sixteen skins. Owned
 * skins are a bitmask with bit i for skin i, and selectedSkin is the skin in use. Both are loaded
 * from preferences, then updated and saved by handleIntent on searchSkinAction broadcasts. Buying
 * goes through a gold price dialog and equipping sends a command. Leaving sets RESULT_OK so the
 * settings screen refreshes its piece font.
 */
package com.zebra.ichess.tool.set;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.tool.gold.DailogGoldPriceActivity;
import com.zebra.ichess.util.ChessAppUtils;

/**
 * 棋子皮肤
 */
public class SkinActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Prices are indexed by skin. Index 0 stays 0, and skin 0 is owned from the start because the
	 * default mask is 1.
	 */
	private static final int[] skinPrices = new int[16];
	static {
		skinPrices[1] = 20;
		skinPrices[2] = 20;
		skinPrices[3] = 20;
		skinPrices[4] = 20;
		skinPrices[5] = 30;
		skinPrices[6] = 30;
		skinPrices[7] = 30;
		skinPrices[8] = 30;
		skinPrices[9] = 30;
		skinPrices[10] = 30;
		skinPrices[11] = 50;
		skinPrices[12] = 50;
		skinPrices[13] = 50;
		skinPrices[14] = 50;
		skinPrices[15] = 50;
	}

	private View backButton;
	private Button actionButton, equipButton;
	private TextView titleText, priceText;
	private ViewPager skinPager;

	private int selectedSkin, ownedSkins;

	public static void start(Activity activity) {
		activity.startActivityForResult(new Intent(activity, SkinActivity.class), R.id.pieceFontRow);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.gs_tool_skin);

		titleText = (TextView) findViewById(R.id.title);
		backButton = findViewById(R.id.back);
		priceText = (TextView) findViewById(R.id.priceText);
		actionButton = (Button) findViewById(R.id.actionButton);
		equipButton = (Button) findViewById(R.id.equipButton);
		skinPager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	public void onPageSelected(int position) {
		// For example, page 1603 is skin 3, owned when bit 0x8 of ownedSkins is set. Owned skins
		// show use or in-use; others show buy and the price.
		position = position % 16;

		if ((ownedSkins & (0x00000001 << position)) != 0) {
			actionButton.setText((position == selectedSkin) ? "使用中" : "使用");
			actionButton.setBackgroundResource(R.drawable.btn_press2);
			equipButton.setSelected(position == selectedSkin);
			priceText.setVisibility(View.INVISIBLE);
		}

		else {
			actionButton.setText("购买");
			actionButton.setBackgroundResource(R.drawable.btn_press5);
			equipButton.setSelected(false);
			priceText.setText(" x " + skinPrices[position]);
			priceText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Missing extras default to the current values, so a broadcast carrying only one of them
		// leaves the other unchanged.
		ownedSkins = intent.getIntExtra("skinTag", ownedSkins);
		selectedSkin = intent.getIntExtra("skinUse", selectedSkin);
		if (intent.getBooleanExtra("buyError", false)) {
			ChessAppUtils.showLongToastText("金币不足请充值");
		}
		if (intent.getBooleanExtra("setError", false)) {
			ChessAppUtils.showLongToastText("先购买才能设置吆，亲！");
		}

		// Refreshes the buttons for the visible page, then saves the selection and the mask, the
		// mask under a per-user key.
		onPageSelected(skinPager.getCurrentItem());
		AppSettings2.setSkin(selectedSkin);
		application.putInt(ChessAppUtils.appendUserId("skinTag"), ownedSkins);
	}

	@Override
	protected void initListeners() {
		titleText.setText("棋子皮肤");
		selectedSkin = AppSettings2.getSkinIndex();
		ownedSkins = application.getIntPref(ChessAppUtils.appendUserId("skinTag"), 1);

		// Pager height is screen width minus 100 dp; for example, 1080 px at density 3 gives 780
		// px.
		skinPager.getLayoutParams().height = (int) (application.getDisplayMetrics().widthPixels - 100
				* application.getDisplayMetrics().density);
		skinPager.setOffscreenPageLimit(3);
		skinPager.setPageMargin((int) (8 * application.getDisplayMetrics().density));
		skinPager.setAdapter(new BoardPagerAdapter2(this));
		// 1600 is a multiple of 16, so the start page modulo 16 is the selected skin, with pages
		// on both sides. onPageSelected is then called directly to set the buttons.
		skinPager.setCurrentItem(1600 + selectedSkin, false);
		onPageSelected(selectedSkin);
	}

	@Override
	protected void initData() {
		CommandSender.sendIntValue(205);

		if (!AppSettings2.isChessEnabled()) {
			ChessAppUtils.showLongToastText("非渲染模式下将无法使用棋子皮肤");
		}
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		skinPager.setOnPageChangeListener(this);
		registerAction(BroadcastHelper.searchSkinAction);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			CommandSender.sendFlagSetting(252, (byte) requestCode);
		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK passes SetActivity's non-canceled check under pieceFontRow, which re-reads the
		// skin typeface.
		setResult(Activity.RESULT_OK);
		finish();
		overridePendingTransition(R.anim.scale_back_in, R.anim.scale_back_out);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			onBackPressed();
		}

		else {
			// An unowned skin opens the buy dialog with its price. An owned skin not in use is
			// sent as the new choice and shown unselected until handleIntent updates selectedSkin.
			int index = skinPager.getCurrentItem() % 16;

			if ((ownedSkins & (0x00000001 << index)) == 0) {
				DailogGoldPriceActivity.start(this, "购买信息", "购买皮肤", skinPrices[index], index);
			}

			else if (selectedSkin != index) {
				CommandSender.sendFlagSetting(400, (byte) index);
				equipButton.setSelected(false);
			}

			else {
				ChessAppUtils.showLongToastText("正在使用中");
			}
		}
	}
}
