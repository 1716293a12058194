/*
 * Hosts four fragments in a ViewPager switched by a RadioGroup, and shows network warnings, a
 * marker on the second tab and a friend badge. It fills the setup hooks of BaseFragmentActivity.
 * initViews binds the views. initListeners builds the pager. initData attaches click listeners and
 * registers the broadcast actions that handleIntent reacts to. Because initListeners and initData
 * read views bound in initViews, initViews must run before them. loadData sends the startup
 * requests and, on first run, opens the first-setup screen and stores a welcome notice. Leaving
 * takes two back presses, and the second stops MainService.
 */
package com.zebra.ichess.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragmentActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.DailogGameMatchActivity;
import com.zebra.ichess.game.GameListFragment;
import com.zebra.ichess.game.intent.GameController;
import com.zebra.ichess.learn.LearnFragment;
import com.zebra.ichess.social.FirstSetActivity;
import com.zebra.ichess.social.friend.FriendFragment;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.NoticeActivity;
import com.zebra.ichess.tool.ToolsFragment;
import com.zebra.ichess.tool.set.DailogUpdataActivity;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.widget.TabPagerAdapter;

public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private TextView titleText;
	private View wifiWarningView;
	private View networkWarningView;
	private View gameMatchView;
	private View noticeView;
	private View friendBadgeView;
	private View[] tabIndicators;
	
	private ViewPager pager;
	private RadioGroup tabGroup;
	/**
	 * Mirrors the last state given to setBadgeVisible and starts out false.
	 */
	private boolean badgeShown = false;
	
	private boolean shuttingDown = false;
	
	
	public static void launch(Context context) {
		context.startActivity(new Intent(context, MainActivity.class));
	}
	
	/**
	 * Both warning views follow the application's isWifi flag, and the friend badge follows
	 * FriendManager's add sign; onStart calls this each time the activity becomes visible.
	 */
	final void refreshViews() {
		wifiWarningView.setVisibility(app.isWifi() ? View.GONE : View.VISIBLE);
		networkWarningView.setVisibility(app.isWifi() ? View.GONE : View.VISIBLE);
		friendBadgeView.setVisibility(FriendManager.getInstance().isAddSignOn() ? View.VISIBLE : View.GONE);
	}
	@Override
	protected void handleIntent(Intent intent) {
		// Wifi broadcasts are ignored once onBackPressed has begun shutting down, so no view is
		// changed while the activity finishes.
		if(BroadcastHelper.wifiAction.equals(intent.getAction())) {
			if(shuttingDown)
				return;
			// A missing extra counts as connected, which hides both warnings.
			boolean on = intent.getBooleanExtra("wifi", true);
			wifiWarningView.setVisibility(on ? View.GONE : View.VISIBLE);
			networkWarningView.setVisibility(!on ? View.VISIBLE : View.GONE);
		} else if(BroadcastHelper.loginAction.equals(intent.getAction())) {
			// A missing success extra counts as failure. On failure the service is stopped, the
			// stored PLAT preference is cleared and the welcome screen is opened.
			boolean success = intent.getBooleanExtra("success", false);// verification
			if(!success) {
				ChessAppUtils.showLongToastText("登入验证失败");
				CommandSender.stopMainService();
				app.putString("PLAT", null);
				startActivity(new Intent(this, WelcomeActivity.class));
			}
		} else if(intent.getAction().equals(BroadcastHelper.toastAction))
			ChessAppUtils.showLongToastText(intent.getStringExtra("content"));
		else if(intent.getAction().equals(BroadcastHelper.change1000Action))
			tabIndicators[1].setVisibility(app.isEventSign() ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Acts only when the state actually changes, so the badge is saved once per switch-on rather
	 * than on every call; index 3 is the marker of the fourth tab.
	 */
	public void setBadgeVisible(boolean on) {
		if(badgeShown != on) {
			badgeShown = on;
			tabIndicators[3].setVisibility(on ? View.VISIBLE : View.INVISIBLE);
			if(on)
				app.saveBadgeShown();
		}
	}
	
	@Override
	protected void initViews() {
		setContentView(2130903109);
		
		friendBadgeView = findViewById(R.id.friend_badge);
		wifiWarningView = findViewById(R.id.network_off_warning);
		networkWarningView = findViewById(R.id.network_off_warning2);
		noticeView = findViewById(R.id.btn_notice);
		gameMatchView = findViewById(R.id.btn_challenge);
		titleText = (TextView) findViewById(R.id.tv_title);
		pager = (ViewPager) findViewById(R.id.vp_pages);
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		
		// Index i holds the marker of tab i+1; handleIntent and initListeners use index 1, and
		// setBadgeVisible uses index 3.
		tabIndicators = new View[4];
		tabIndicators[0] = findViewById(R.id.tab_indicator1);
		tabIndicators[1] = findViewById(R.id.tab_indicator2);
		tabIndicators[2] = findViewById(R.id.tab_indicator3);
		tabIndicators[3] = findViewById(R.id.tab_indicator4);
	}
	
	@Override
	protected void initListeners() {
		// The order in which pages are added must match onCheckedChanged, where radio1 to radio4
		// select pages 0 to 3.
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.addFragment("", new GameListFragment());
		adapter.addFragment("", new LearnFragment());
		adapter.addFragment("", new ToolsFragment());
		// Kept in a field so that onActivityResult can forward results to this fragment.
		friendFragment = new FriendFragment();
		adapter.addFragment("", friendFragment);
		pager.setAdapter(adapter);
		// A limit of 4 is above the at most 3 other pages, so all four fragments stay alive while
		// switching tabs.
		pager.setOffscreenPageLimit(4);
		tabIndicators[1].setVisibility(app.isEventSign() ? View.VISIBLE : View.INVISIBLE);
	}
	private Fragment friendFragment;
	@Override
	protected void initData() {
		wifiWarningView.setOnClickListener(this);
		titleText.setOnClickListener(this);
		noticeView.setOnClickListener(this);
		gameMatchView.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		
		// These four actions are exactly the ones handleIntent tests for.
		registerAction(BroadcastHelper.wifiAction);
		registerAction(BroadcastHelper.loginAction);
		registerAction(BroadcastHelper.toastAction);
		registerAction(BroadcastHelper.change1000Action);
		
		// Swipes between pages are reported to TabPageListener, which is given this activity.
		pager.setOnPageChangeListener(new TabPageListener(this));
	}
	@Override
	protected void loadData() {
		// noticeTime defaults to 0 when it was never saved.
		CommandSender.sendFlagRequest(app.getIntPref("noticeTime", 0));
		CommandSender.requestItem(1000);
		int uid = FriendManager.getInstance().getSelfInfo().getUserId();
		CommandSender.sendFlagInt(uid);
		if(app.isFirstRun()) {// first time
			FirstSetActivity.start(this);
			// Seconds since the epoch, truncated to int, used as the time of the welcome notice.
			int time = (int) (System.currentTimeMillis()/1000);
			ChessDatabase.getInstance().saveNotice(time, "欢迎加入国象联盟的世界！" + "\n\n" +
					"现在，您可以随时随地使用国象联盟，与全国数万名棋友一起对弈，享受顶级的国象乐趣。同时，电脑引擎分析，专业棋局分享，丰富的网络赛事，海量战术习题，最新全球棋报，与庞大的国象资料库，等待您的探索！更有免费金币兑换丰富的国象产品哦！" + "\n\n"
					+ "（如遇到棋子显示问题，在设置里关闭“棋子渲染”即可）");
			FriendManager.getInstance().setNoticeSign(true);
		} else {
			if(app.getUpdateInfo().enabled)
				DailogUpdataActivity.start(this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are dropped before dispatch, and only request code 9483 is passed on,
		// to the friend fragment.
		if(resultCode == RESULT_CANCELED)
			return;
		switch(requestCode) {
		case 9483:
			friendFragment.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	/**
	 * Set by the first back press; a back press while it is still set exits.
	 */
	boolean exitPending;
	@SuppressLint("HandlerLeak")
	Handler exitHandler = new MainHandler(this);
	
	@Override
	public void onBackPressed() {
		// The first press sets exitPending, shows a toast and posts message 0 to exitHandler after
		// 3000 ms. A press while exitPending is set resets the game state, stops MainService and
		// finishes.
		if(exitPending) {
			// Set first, so that wifi broadcasts arriving during shutdown are ignored by
			// handleIntent.
			shuttingDown = true;
			GameController.getInstance().resetState();
			stopService(new Intent(this, MainService.class));
			finish();
		} else {
			exitPending = true;
			ChessAppUtils.showLongToast(2131362043);
			exitHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
		case R.id.radio1:
			// Passing false switches the page without the scroll animation.
			pager.setCurrentItem(0, false);
			break;
		case R.id.radio2:
			pager.setCurrentItem(1, false);
			break;
		case R.id.radio3:
			pager.setCurrentItem(2, false);
			break;
		case R.id.radio4:
			pager.setCurrentItem(3, false);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.network_off_warning:
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case R.id.btn_notice:
			NoticeActivity.start(this);
			break;
		case R.id.btn_challenge:
			DailogGameMatchActivity.start(this);
			// Uses the same animation resource for both enter and exit.
			overridePendingTransition(2130968579, 2130968579);
			break;
		}
	}
	@Override
	protected void onStart() {
		// Refreshes the warnings and badge, then posts message 1 to exitHandler after 1000 ms.
		refreshViews();
		exitHandler.sendEmptyMessageDelayed(1, 1000);
		super.onStart();
	}
}
