/*
 * Lets the user browse 9 board styles in a pager, buy styles they lack and choose an owned style.
 * Ownership is an int bit mask. It is read from per-user preferences and replaced when an intent
 * arrives through handleIntent, which also saves it back. A server request for it is sent from
 * initData. Buying goes through the gold-price dialog, and a successful result is forwarded to the
 * server.
 */
package com.zebra.ichess.tool.set;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.tool.gold.DailogGoldPriceActivity;
import com.zebra.ichess.util.ChessAppUtils;

public class BoardActivity extends BaseActivity implements OnPageChangeListener {

	/**
	 * Index 0 keeps the default price of 0. Indexes 1 to 8 cost 20.
	 */
	private static final int[] prices = new int[9];
	static {
		for (int i = 1; i < 9; i++)
			prices[i] = 20;
	}

	private View backButton;
	private Button actionButton;
	private Button selectButton;
	private ViewPager pager;
	private TextView titleView, priceView;
	/**
	 * Bit i is set when board i is owned. The default of 1 marks only board 0 as owned.
	 */
	private int ownedBoards;

	public static void start(Activity context) {
		context.startActivityForResult(new Intent(context, BoardActivity.class), R.id.action_board);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_board);
		titleView = (TextView) findViewById(R.id.title);
		backButton = findViewById(R.id.back);
		priceView = (TextView) findViewById(R.id.board_price);
		actionButton = (Button) findViewById(R.id.board_buy);
		selectButton = (Button) findViewById(R.id.board_selected);
		pager = (ViewPager) findViewById(R.id.board_pager);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are reduced modulo 9 to board indexes, so both 902 and 2 map to board 2.
		position %= 9;
		// ownedBoards is a bit mask of purchased boards
		if ((ownedBoards & (1 << position)) != 0) {
			actionButton.setText(position == AppSettings2.getBoardIndex() ? "使用中" : "使用");
			actionButton.setBackgroundResource(R.drawable.btn_default_4);
			selectButton.setSelected(position == AppSettings2.getBoardIndex());
			priceView.setVisibility(View.INVISIBLE);
		} else {
			actionButton.setText("购买");
			actionButton.setBackgroundResource(R.drawable.btn_red_1);
			selectButton.setSelected(false);
			priceView.setText(" x " + prices[position]);
			priceView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void handleIntent(Intent intent) {
		// When the intent has no boardTag extra, the current mask is kept. The view is then
		// refreshed and the mask is saved under a key tied to the user.
		ownedBoards = intent.getIntExtra("boardTag", ownedBoards);
		if (intent.getBooleanExtra("buyError", false))
			ChessAppUtils.showLongToastText("金币不足请充值");
		onPageSelected(pager.getCurrentItem());
		application.putInt(ChessAppUtils.appendUserId("boardTag"), ownedBoards);
	}

	@Override
	protected void initListeners() {
		titleView.setText("棋盘样式");
		ownedBoards = application.getIntPref(ChessAppUtils.appendUserId("boardTag"), 1);
		// The pager is made as tall as the screen width minus 100 dp, so with width 1080 and
		// density 3 it is 780 pixels tall.
		pager.getLayoutParams().height = (int) (application.getDisplayMetrics().widthPixels - 100 * application.getDisplayMetrics().density);
		pager.setOffscreenPageLimit(3);
		pager.setPageMargin((int) (8 * application.getDisplayMetrics().density));
		pager.setAdapter(new BoardPagerAdapter(this));
		// Starting at the saved index plus 900 leaves room to swipe back. Because 900 is a
		// multiple of 9, the item still reduces to the same board index.
		pager.setCurrentItem(AppSettings2.getBoardIndex() + 900, false);
		// This is called by hand because setting the current item here happens before the
		// page-change listener is registered in loadData.
		onPageSelected(AppSettings2.getBoardIndex());
	}

	@Override
	protected void initData() {
		CommandSender.requestItem(206);
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		pager.setOnPageChangeListener(this);
		registerAction(BroadcastHelper.searchBoardAction);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result, such as a confirmed purchase from the gold dialog, sends its request
		// code on to the server.
		if (resultCode == RESULT_OK)
			CommandSender.requestExtended(requestCode);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK tells the caller, which started this screen with the action_board request
		// code, that the board choice may have changed.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			onBackPressed();
		} else {
			int position = pager.getCurrentItem() % 9;
			// An unowned board opens the gold-price dialog with its price and index. An owned
			// board becomes the saved selection at once.
			if ((ownedBoards & (1 << position)) == 0) {
				DailogGoldPriceActivity.start(this, "购买信息", "购买棋盘", prices[position], position);
			} else {
				AppSettings2.setBoardIndex(position);
				selectButton.setSelected(true);
			}
		}
	}
}
