/*
 * Hosts one event. The id and title come from the starting intent, the stored EventInfo is loaded
 * from ChessDatabase by that id, and a ViewPager shows three tab fragments under a title
 * indicator. The low two bits of the event's mark decide whether the toolbar button appears and
 * which ranking screen it opens. onClick reads eventInfo, so initListeners must have loaded it.
 */
package com.zebra.ichess.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.base.BaseFragmentActivity;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.widget.TabPagerAdapter;
import com.zebra.ichess.widget.indicator.TitlePageIndicator;

public class EventMainActivity extends BaseFragmentActivity {
	
	private View backButton;
	private TextView title;
	private ImageView rankButton;

	private ViewPager viewPager;
	private TitlePageIndicator pageIndicator;
	
	private TabPagerAdapter pagerAdapter;
	
	private EventInfo eventInfo;

	public static void start(Context context, int eventId, String eventName) {
		Intent intent = new Intent(context, EventMainActivity.class);
		intent.putExtra("id", eventId);
		intent.putExtra("title", eventName);
		context.startActivity(intent);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_chess_livy);
		title =  (TextView) findViewById(R.id.activity_title);

		backButton = findViewById(R.id.btn_back);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		rankButton = (ImageView) findViewById(R.id.btn_toolbox);
	
	
	}

	@Override
	protected void initListeners() {
		title.setText(getIntent().getStringExtra("title"));
		
		eventInfo = ChessDatabase.getInstance().loadMatch(
				getIntent().getIntExtra("id", 0));
		
		// The button is shown when either of the low two mark bits is set: mark 2 or 3 shows it,
		// while mark 4 leaves it hidden.
		if((eventInfo.getMark() & 1) != 0 || (eventInfo.getMark() & 2) != 0) {
			rankButton.setImageResource(R.drawable.ic_rank);
			rankButton.setVisibility(View.VISIBLE);
		}
		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.addFragment("赛事大厅", new MatchListFragment());
		pagerAdapter.addFragment("我的比赛", new EventDetailFragment());
		pagerAdapter.addFragment("成绩排名", new RankFragment());
		viewPager.setAdapter(pagerAdapter);
		// Opens on the middle tab; an offscreen limit of 3 keeps all three fragments alive while
		// swiping.
		viewPager.setCurrentItem(1, false);
		viewPager.setOffscreenPageLimit(3);
		pageIndicator.setViewPager(viewPager);
	}

	@Override
	protected void initData() {
		rankButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-cancelled result with request code 22 sends a level update for this event with
		// value 0.
		if(resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		
		switch (requestCode) {
		case 22:
			CommandSender.sendLevelUpdate(getIntent().getIntExtra("id", 0), 0);
			break;
		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_toolbox:
			// Bit 0 wins over bit 1: with mark 3 the score table opens and the chessivy ranking
			// does not.
			if ((eventInfo.getMark() & 1) != 0) {
				EventScroceTableActivity.start(this, eventInfo.getId());
				break;
			}
			if ((eventInfo.getMark() & 2) != 0) {
				ChessivyRankActivity.start(this, eventInfo.getId());
			}
			break;
		default:
			break;
		}
	}

}
