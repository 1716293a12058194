package com.zebra.ichess.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zebra.ichess.R;

/**
 * A strip of the pager's page titles, each in an equal share of the width. The current title is
 * drawn in the primary colour with a bar under it that follows the pages while they scroll. A tap
 * on a title turns the pager to that page.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private static final int TEXT_COLOR = 0xff666666;

	private ViewPager viewPager;
	private int currentPage;
	private float pageOffset;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint();
	private final int selectedColor;
	private final float density;

	public TitlePageIndicator(Context context) {
		this(context, null);
	}

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		selectedColor = context.getResources().getColor(R.color.primary);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
		barPaint.setColor(selectedColor);
	}

	/**
	 * The pager's adapter must be set first: the titles come from its getPageTitle. The indicator
	 * becomes the pager's page change listener.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		pageOffset = 0;
		invalidate();
	}

	private int getPageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * The page whose title lies under x, or -1 outside the titles.
	 */
	int pageAt(float x) {
		int count = getPageCount();
		if (count == 0 || x < 0 || x >= getWidth()) {
			return -1;
		}
		return Math.min(count - 1, (int) (x * count / getWidth()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wrapped height: the text line with 12dp above and below.
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int wanted = (int) (fm.descent - fm.ascent + 24 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		float cell = (float) getWidth() / count;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = (getHeight() - fm.ascent - fm.descent) / 2;
		// The nearer of the two pages in view counts as the current one.
		int selected = pageOffset > 0.5f ? currentPage + 1 : currentPage;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			textPaint.setColor(i == selected ? selectedColor : TEXT_COLOR);
			textPaint.setFakeBoldText(i == selected);
			canvas.drawText(title == null ? "" : title.toString(), cell * i + cell / 2, baseline, textPaint);
		}
		float left = cell * (currentPage + pageOffset);
		canvas.drawRect(left, getHeight() - 3 * density, left + cell, getHeight(), barPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getPageCount() == 0) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int page = pageAt(event.getX());
			if (page >= 0 && page != viewPager.getCurrentItem()) {
				viewPager.setCurrentItem(page);
			}
		}
		return true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// A jump without scrolling reports no onPageScrolled, so the strip is moved here. While
		// the pages scroll, onPageScrolled moves it.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			pageOffset = 0;
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
	}
}
