/*
 * Shows the saved wrong problems, six per page, using the same layout as the chapter pages. The
 * IDs come from the database. When there are none, an empty view replaces the pager and the label,
 * and setup stops before the adapter is made. The page shown is saved under "wrongPage" and
 * restored on the next visit. After a single problem returns, the ID list is reloaded only when
 * deletion is enabled in settings, and the pager then moves to that problem's page.
 */
package com.zebra.ichess.learn.puzzle;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.dailog.DailogPuzzleActivity;

import java.util.ArrayList;

public class WrongPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private View emptyView;
	private TextView titleText, pageText;

	BookPagerAdapter adapter;
	private View backButton;
	/**
	 * Problem IDs in page order, six to a page.
	 */
	ArrayList wrongProblems;

	public static void start(Context context) {
		context.startActivity(new Intent(context, WrongPageActivity.class));
	}

	private void scrollToPage(int index) {
		int page = pager.getCurrentItem();
		if (index > page) { // auto scroll
			while (page < index) {
				pager.setCurrentItem(++page, false);
			}
		} else if (index < page) {
			while (page > index) {
				pager.setCurrentItem(--page, false);
			}
		} // same page without scroll
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_puzzlepage);
		titleText = (TextView) findViewById(R.id.header_middle);
		pageText = (TextView) findViewById(R.id.header_second);
		backButton = findViewById(R.id.header_first);
		pager = (ViewPager) findViewById(R.id.puzzlepage_pager);
		emptyView = findViewById(R.id.puzzlepage_empty);
	}

	@Override
	protected void initListeners() {
		titleText.setText("错题集");
		wrongProblems = ChessDatabase.getInstance().loadWrongIds();
		// With no wrong problems, the method returns before creating the adapter or reading the
		// saved page.
		if (wrongProblems.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			pageText.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
			return;
		}

		// Restores the last page viewed, or page 0.
		int page = application.getIntPref("wrongPage", 0);
		pageText.setText("第" + (page + 1) + "页");
		adapter = new BookPagerAdapter(this);
		pager.setAdapter(adapter);
		pager.setCurrentItem(page, false);
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		pageText.setOnClickListener(this);
		pager.setOnPageChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == R.id.REQUEST_WRONGPAGE_ENTER_SINGLERPROBLEM) {
			// The list is reloaded only when deletion is enabled. Otherwise the IDs loaded at
			// start are kept.
			if (AppSettings2.isDeleteEnabled()) {
				wrongProblems = ChessDatabase.getInstance().loadWrongIds();
			}
			// Refreshed so the pages match the current list.
			adapter.notifyDataSetChanged();
			// six puzzles per page
			scrollToPage(resultCode / 6);
		} else if (requestCode == R.id.history_baby) {
			if (resultCode == RESULT_OK) { 
				// The dialog returns its chosen page index under "page".
				int page = data.getIntExtra("page", 0);
				scrollToPage(page);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.header_first) {
			onBackPressed();
		} else {
			// Rounds up the same way as the chapter pages. For example, 7 problems give 6 / 6 + 1
			// = 2 pages.
			boolean[] chapterFinished = new boolean[(wrongProblems.size() - 1) / 6 + 1];
			for (int i = 0; i < chapterFinished.length; i++) {
				chapterFinished[i] = ChessDatabase.getInstance().isBlockFinishedIds(wrongProblems, i);
			}
			
			int index = pager.getCurrentItem();
			DailogPuzzleActivity.start(this, index, chapterFinished);
		}
	}

	@Override
	public void onPageSelected(int position) {
		pageText.setText("第" + (position + 1) + "页");
		// Saved under the key that initListeners restores.
		application.putInt("wrongPage", position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	View.OnClickListener clickListener = new WrongPageClickListener(this);
	View.OnLongClickListener longClickListener = new WrongPageLongClickListener(this);
}
