/*
 * Pages through one chapter's puzzles, six per page, for the BookEntity received as a parcelable
 * extra. The page shown is saved in preferences under the book name plus the chapter number.
 * onPageSelected writes that value, and start() reads it so the chapter reopens where it was left.
 * Returning from PuzzleActivity yields a puzzle index that maps to a page. Tapping the page label
 * opens a dialog with a finished flag for each page, and the page chosen there comes back under
 * R.id.history_baby.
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
import com.zebra.ichess.util.dailog.DailogPuzzleActivity;

public class PuzzlePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private TextView titleText, pageText;
	private View backButton;
	BookEntity entity;
	private BookPageAdapter adapter;
	
	public static void start(Context context, BookEntity entity) {
		Intent intent = new Intent(context, PuzzlePageActivity.class);
		intent.putExtra("book", entity);
		// Reopens at the page last saved by onPageSelected for this book and chapter, or at page
		// 0.
		intent.putExtra("page", application.getIntPref(entity.getBookName() + entity.getChapter(), 0));
		context.startActivity(intent);
	}

	/**
	 * Starts at the given page and ignores the saved one.
	 */
	public static void startAtPage(Context context, BookEntity entity, int page) {
		Intent intent = new Intent(context, PuzzlePageActivity.class);
		intent.putExtra("book", entity);
		intent.putExtra("page", page);
		context.startActivity(intent);
	}

	/**
	 * Steps one page at a time without animation, and each step passes through onPageSelected, so
	 * the label and saved page end at index. An index equal to the current page does nothing.
	 */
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
	}

	@Override
	protected void initListeners() {
		entity = getIntent().getParcelableExtra("book");
		int page = getIntent().getIntExtra("page", 0);

		titleText.setText(entity.getTitle());
		// Pages are stored 0-based but shown 1-based.
		pageText.setText("第" + (page + 1) + "页");

		adapter = new BookPageAdapter(this);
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
		if (requestCode == R.id.puzzle_close) { // After PuzzleActivity
			// Refreshed first so the pages reflect puzzles just solved.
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
			// The page count rounds up. For example, 13 puzzles give 12 / 6 + 1 = 3 pages and 12
			// give 2; a count of 0 still gives 1, because -1 / 6 is 0 in Java.
			boolean[] chapterFinished = new boolean[(entity.getMoveCount() - 1) / 6 + 1];
			for (int i = 0; i < chapterFinished.length; i++) {
				chapterFinished[i] = ChessDatabase.getInstance().isBlockFinished(entity, i);
			}
			
			int index = pager.getCurrentItem();
			// The current page is passed along with each page's finished flag.
			DailogPuzzleActivity.start(this, index, chapterFinished);
		}
	}

	@Override
	public void onPageSelected(int position) {
		pageText.setText("第" + (position + 1) + "页");
		// Saved on every selection, under the same key that start() reads.
		application.putInt(entity.getBookName() + entity.getChapter(), position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	View.OnClickListener clickListener = new PuzzleItemClickListener(this);
}
