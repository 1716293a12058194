/*
 * Hosts the prize-cup screen: a title, a back button and a swipeable pager with two tabs, the
 * match panel (RankMatchFragment) and the promotion ranking (CupRankFragment). Views are looked up
 * in initViews and then used by initListeners and initData, so those hooks rely on initViews
 * running first.
 */
package com.zebra.ichess.event.level;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragmentActivity;
import com.zebra.ichess.widget.TabPagerAdapter;
import com.zebra.ichess.widget.indicator.TitlePageIndicator;

public class CupMainActivity extends BaseFragmentActivity {
	private TextView titleText;
	private View backButton;
	private ViewPager viewPager;
	private TitlePageIndicator pageIndicator;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_cup_round);
		titleText = (TextView) findViewById(R.id.title_text);
		backButton = findViewById(R.id.back_button);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pageIndicator = (TitlePageIndicator) findViewById(R.id.page_indicator);
	}

	@Override
	protected void initListeners() {
		titleText.setText("奖金赛");
		// Tab order follows the addFragment calls: 比赛 is the first page and 晋级 the second.
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.addFragment("比赛", new RankMatchFragment());
		pagerAdapter.addFragment("晋级", new CupRankFragment());
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back button is the only view registered with this listener, so it is the one case
		// handled.
		case R.id.back_button:
			onBackPressed();
			break;
		}
	}

}
