/*
 * Builds the learn tab: a row of shortcut views that open other activities, plus an auto-scrolling
 * banner of five images. Banner data is a JSON array read from the wall-image preference. It is
 * shared with BannerAdapter through the package-visible wallImages field. BannerHandler and
 * BannerPageListener reach back into bannerPager and bannerIndicator. Auto-scroll is one delayed
 * message on bannerHandler: it starts when the tab becomes visible or the pager goes idle, and it
 * is removed when the tab is hidden or the pager is dragged.
 */
package com.zebra.ichess.learn;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zebra.ichess.R;
import com.zebra.ichess.analysis.AnalysisPayActivity;
import com.zebra.ichess.analysis.AnalysisPlayerActivity;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.event.EventListActivity;
import com.zebra.ichess.learn.online.PuzzleOnlineActivity;
import com.zebra.ichess.learn.run.MiniGameActivity;
import com.zebra.ichess.learn.world.WorldListActivity;
import com.zebra.ichess.tool.play.PlayActivity;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;

public class LearnFragment extends BaseFragment {
	private View puzzleOnlineView;
	private View puzzleBookcaseView;
	private View dataBookcaseView;
	ViewPager bannerPager;
	RadioGroup bannerIndicator;
	private View playView;
	private View weekPgnView;
	private View eventListView;
	private View miniGameView;
	private View worldListView;
	private View eventSignView;
	private View analysisView;
	
	/**
	 * Removing message 0 first keeps at most one tick pending, so repeated idle events reset the
	 * three-second delay rather than stacking faster scrolls. Nothing is scheduled while the
	 * fragment is not visible to the user.
	 */
	final void startAutoScroll() {
		if (!getUserVisibleHint())
			return;
		
		bannerHandler.removeMessages(0);
		bannerHandler.sendEmptyMessageDelayed(0, 3000);
	}

	final void stopAutoScroll() {
		bannerHandler.removeMessages(0);
	}
	
	@Override
	protected void initViews() {
		try {
			// On malformed JSON the exception is printed and wallImages keeps its previous value,
			// which may be null; BannerAdapter then shows placeholders.
			wallImages = new JSONArray(application.getStringPref("wall-image", "[]"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		eventSignView.setVisibility(application.isEventSign() ? View.VISIBLE : View.GONE);
		
		bannerPager.setAdapter(new BannerAdapter(this));
		
		// Page 500 falls in slot 500 % 5 = 0, so the first image shows with about 500 pages of
		// room to swipe either way.
		bannerPager.setCurrentItem(500, false);
		
		// Keeps a 720:300 aspect ratio; for example, a 1080 px wide screen gives a 450 px tall
		// banner.
		bannerPager.getLayoutParams().height = 300 * application.getDisplayMetrics().widthPixels / 720;
		
		// swap the pager's scroller for one with a fixed, slower duration
		try {
			// The private field is reached by reflection. If the lookup or the set fails, the
			// stock scroller stays and the error is only printed.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			SlowScroller scroller = new SlowScroller(this, getActivity());
			mScroller.set(bannerPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initListeners() {
		// Subscribes to change1000Action so that handleIntent can reload the banner data and the
		// event badge.
		registerAction(BroadcastHelper.change1000Action);
		
		puzzleOnlineView.setOnClickListener(this);
		puzzleBookcaseView.setOnClickListener(this);
		dataBookcaseView.setOnClickListener(this);
		playView.setOnClickListener(this);
		weekPgnView.setOnClickListener(this);
		eventListView.setOnClickListener(this);
		miniGameView.setOnClickListener(this);
		worldListView.setOnClickListener(this);
		analysisView.setOnClickListener(this);
		
		bannerPager.setOnPageChangeListener(new BannerPageListener(this));
	}
	
	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.learn_fragment, container, false);
		
		puzzleOnlineView = rootView.findViewById(R.id.puzzle_online);
		puzzleBookcaseView = rootView.findViewById(R.id.puzzle_bookcase);
		dataBookcaseView = rootView.findViewById(R.id.data_bookcase);
		bannerPager = (ViewPager) rootView.findViewById(R.id.banner_pager);
		bannerIndicator = (RadioGroup) rootView.findViewById(R.id.banner_indicator);
		playView = rootView.findViewById(R.id.tool_play);
		weekPgnView = rootView.findViewById(R.id.tool_week_pgn);
		eventListView = rootView.findViewById(R.id.tool_event);
		miniGameView = rootView.findViewById(R.id.tool_game);
		worldListView = rootView.findViewById(R.id.tool_world);
		analysisView = rootView.findViewById(R.id.tool_analysis);
		eventSignView = rootView.findViewById(R.id.event_signal);
	}
	
	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.change1000Action.equals(intent.getAction())) {
			try {
				wallImages = new JSONArray(application.getStringPref("wall-image", "[]"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			eventSignView.setVisibility(application.isEventSign() ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		
		if (visible)
			startAutoScroll();
		else
			stopAutoScroll();
	}
	
	/**
	 * Initialized when the fragment is constructed, so it is non-null whenever startAutoScroll or
	 * stopAutoScroll runs.
	 */
	Handler bannerHandler = new BannerHandler(this);

	/**
	 * Radio ids for the five indicator dots, indexed by banner slot.
	 */
	static final int[] radioIds = new int[] {R.id.radio_0, R.id.radio_1, R.id.radio_2, R.id.radio_3, R.id.radio_4};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.puzzle_online:
			PuzzleOnlineActivity.start(getActivity());
			break;
		case R.id.puzzle_bookcase:
			PuzzleBookcaseActivity.start(getActivity());
			break;
		case R.id.data_bookcase:
			DataBookcaseActivity.start(getActivity());
			break;
		case R.id.tool_play:
			PlayActivity.launch(getActivity());
			break;
		case R.id.tool_week_pgn:
			WeekPgnActivity.start(getActivity());
			BroadcastHelper.sendIntent(new Intent(BroadcastHelper.change1000Action));
			break;
		case R.id.tool_event:
			EventListActivity.start(getActivity());
			// The event sign is cleared before the broadcast, so the change1000Action handling
			// hides eventSignView.
			application.setEventSign(false);
			BroadcastHelper.sendIntent(new Intent(BroadcastHelper.change1000Action));
			break;
		case R.id.tool_game:
			MiniGameActivity.start(getActivity());
			break;
		case R.id.tool_world:
			WorldListActivity.start(getActivity());
			break;
		case R.id.tool_analysis:{
			// A negative current id selects the pay screen; zero or more opens the analysis screen
			// directly.
			if (application.getCurrentId() < 0)
				AnalysisPayActivity.start(getActivity());
			else
				AnalysisPlayerActivity.start(getActivity());
			}break;
		}
	}
	
	JSONArray wallImages;
}
