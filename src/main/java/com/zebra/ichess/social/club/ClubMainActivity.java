/*
 * Acts as the hub for the user's current club: the title shows the club name, and a pager holds
 * forum, event and member tabs. The menu offers creating an event, writing a post and opening club
 * info, and its choice returns under request code 111. Results under 2342 are forwarded to the
 * member tab. A clubLeaveAction broadcast closes the hub.
 */
package com.zebra.ichess.social.club;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragmentActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.social.club.bbs.BBSEditorActivity;
import com.zebra.ichess.social.club.bbs.BBSFragment;
import com.zebra.ichess.social.club.event.CreateEventActivity;
import com.zebra.ichess.social.club.event.EventListFragment;
import com.zebra.ichess.social.club.member.MemberListFragment;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.dailog.MenuActivity;
import com.zebra.ichess.widget.TabPagerAdapter;
import com.zebra.ichess.widget.indicator.TitlePageIndicator;

/**
 * <p>描述:俱乐部Activity</p>
 * <p>提供俱乐部的动态细节</p>
 */
public class ClubMainActivity extends BaseFragmentActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, ClubMainActivity.class));
  }

	private static final FriendManager friendManager = FriendManager.getInstance();

	private View menuView;
	private View backView;
	private ViewPager pager;
	private TitlePageIndicator indicator;
	private TextView titleView;
	private ClubInfo club;
	private Fragment memberFragment;

	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.clubLeaveAction.equals(intent.getAction()))
			finish();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_club_main);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TitlePageIndicator) findViewById(R.id.indicator);

		titleView = (TextView) findViewById(R.id.title_text);
		menuView = findViewById(R.id.title_right);
		backView = findViewById(R.id.title_left);
	}

	@Override
	protected void initListeners() {
		club = ClubManager.getInstance().getCurrentClub();
		titleView.setText(club.getName());
		// The club id is also stored as the title view's tag.
		titleView.setTag(club.getId());
		menuView.setVisibility(View.VISIBLE);

		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.addFragment("论坛", new BBSFragment());
		adapter.addFragment("赛事", new EventListFragment());
		// Kept in a field so onActivityResult can forward request 2342 to it.
		memberFragment = new MemberListFragment();
		adapter.addFragment("成员", memberFragment);
		pager.setAdapter(adapter);
		// With three tabs, a limit of 3 keeps every fragment alive while switching.
		pager.setOffscreenPageLimit(3);
		indicator.setViewPager(pager);
	}

	@Override
	protected void initData() {
		menuView.setOnClickListener(this);
		backView.setOnClickListener(this);
		titleView.setOnClickListener(ClubActivity.titleClickListener);
		registerAction(BroadcastHelper.clubLeaveAction);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled here, so other non-cancel codes are dropped.
		if (resultCode == RESULT_OK) {
			if (requestCode == 111) {
				switch (data.getIntExtra("id", 0)) {
				case R.id.option0:// 组织赛事
					CreateEventActivity.start(this);
					break;
				case R.id.option1:// 发布帖子
					BBSEditorActivity.startNewPost(this);
					break;
				case R.id.option2:// 俱乐部信息
					ClubActivity.start(this, ClubManager.getInstance().getCurrentClub().getId());
					break;
				}
			} else if (requestCode == 2342) {
				// Forwarded by hand so the member tab receives the result from this activity.
				memberFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.title_right:
			// The first entry is null at ranking 1 or below, so only higher ranks get option0,
			// which organises an event.
			MenuActivity.start(this, 111, null, friendManager.getSelfInfo().getRanking() > 1 ? "组织比赛" : null, "发布帖子", "俱乐部信息", null);
			break;
		default:
			break;
		}
	}

}
