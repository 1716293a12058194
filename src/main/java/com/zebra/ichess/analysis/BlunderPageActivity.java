/*
 * Shows the current user's collected blunders of one category in a ViewPager, six per page, or an
 * empty message when there are none. start passes the category as the "type" extra. initViews
 * binds the views, initListeners reads the category, loads the list and sets up the pager, and
 * loadData wires the click and page listeners, so the three must run in that order. onPageSelected
 * keeps the page label in step with the pager, and onActivityResult moves the pager to a page
 * chosen by another screen.
 */
package com.zebra.ichess.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.dailog.DailogPuzzleActivity;

import java.util.List;

public class BlunderPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private View emptyContainer; // 没有失误时显示
	private TextView emptyText; // 没有失误时显示
	private TextView titleView;
	private TextView pageText; // 第N页
	private View backButton;
	
	/**
	 * Indexed by the "type" extra, so the type must lie in 0..7.
	 */
	static final String[] blunderTitles = {"中局失误", "王兵残局", "车兵残局", "后兵残局", "马兵残局", "象兵残局", "其它残局", "将杀失误"};

	BlunderPagerAdapter adapter;
	List blunders;
	int blunderType;

	View.OnClickListener clickListener = new BlunderItemClickListener(this);
	View.OnLongClickListener longClickListener = new BlunderItemLongClickListener(this);

	public static void start(Context context, int blunderType) {
		Intent intent = new Intent(context, BlunderPageActivity.class);
		intent.putExtra("type", blunderType);
		context.startActivity(intent);
	}

	// 跳到第page页，每次只移动到相邻的页面
	private void goToPage(int page) {
		// Steps one item at a time, without animation, through every page in between; for example,
		// going from page 1 to page 4 calls setCurrentItem with 2, then 3, then 4. Nothing happens
		// when page equals the current item.
		int currentPage = pager.getCurrentItem();
		if (page > currentPage) {
			for (int i = currentPage; i < page; ++i) {
				pager.setCurrentItem(i+1, false);
			}
		} else if (page < currentPage) {
			for (int i = currentPage; i > page; --i) {
				pager.setCurrentItem(i-1, false);
			}
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_blunder_page);

		titleView = (TextView) findViewById(R.id.activity_title);
		pageText = (TextView) findViewById(R.id.page_text); // 显示第N页
		backButton = findViewById(R.id.back_button);
		pager = (ViewPager) findViewById(R.id.pager);
		emptyContainer = findViewById(R.id.empty_container);
		emptyText = (TextView) findViewById(R.id.empty_text);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// Pages are zero-based inside the pager, so page 0 shows as 第1页.
		pageText.setText("第" + (page + 1) + "页");
	}

	@Override
	protected void initListeners() {
		// Defaults to 0, the first category, when the extra is missing.
		blunderType = getIntent().getIntExtra("type", 0);
		int uid = FriendManager.getInstance().getSelfInfo().getUserId();
		blunders = ChessDatabase.getInstance().loadBlunders(uid, blunderType);

		titleView.setText(blunderTitles[blunderType]);
		if (blunders.isEmpty()) {
			emptyText.setText("没有被收集的失误");
			emptyContainer.setVisibility(View.VISIBLE);
			pageText.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
		} else {
			// The adapter is only created when there is something to show, and the label starts at
			// page 1 because the pager is put on item 0 just below.
			pageText.setText("第1页");
			
			adapter = new BlunderPagerAdapter(this);
			pager.setAdapter(adapter);
			pager.setCurrentItem(0, false);
		}
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		pageText.setOnClickListener(this);
		pager.setOnPageChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2131296282) {
			adapter.notifyDataSetChanged();
			// The result code is taken as a blunder index and divided by the six blunders per
			// page, so index 13 moves to page 2, the third page. The adapter is refreshed before
			// the move so the pager reflects any change.
			goToPage(resultCode / 6); // 每页6个失误
		} else if (requestCode == 2131296272 && resultCode == Activity.RESULT_OK) {
			// Only an OK result is read for the "page" extra, and a missing extra goes to the
			// first page.
			int page = data.getIntExtra("page", 0);
			goToPage(page);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
			
		case R.id.page_text:
		default:
			// The page count rounds up at six per page: 13 blunders give 12 / 6 + 1 = 3 entries,
			// one per page, all false.
			boolean[] finished = new boolean[(blunders.size()-1) / 6 + 1];
			DailogPuzzleActivity.start(this, pager.getCurrentItem(), finished);
			break;
		}
	}
}
