/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

/** Slices clockwise from the top, entry i in colour i; values (as percent if asked) and x labels on the slices. */
public class PieChart extends Chart<PieData> {

	private boolean mDrawXValues = true;
	private boolean mUsePercentValues = false;
	private final RectF mCircle = new RectF();

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawXValues(boolean enabled) {
		mDrawXValues = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	@Override
	protected void drawChart(Canvas canvas) {
		float radius = Math.min(mContent.width(), mContent.height()) / 2f - dp(2f);
		if (radius <= 0)
			return;
		mCircle.set(mContent.centerX() - radius, mContent.centerY() - radius, mContent.centerX() + radius,
				mContent.centerY() + radius);
		PieDataSet set = mData.getDataSetByIndex(0);
		List<Entry> entries = set.getYVals();
		float sum = mData.getYValueSum();
		if (sum <= 0f)
			return;
		float angle = 270f;
		mLinePaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextSize(dp(mValueTextSize));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = e.getVal() / sum * 360f;
			mLinePaint.setColor(set.getColor(i));
			// Each slice is a full wedge from the centre, so the chart comes out as a solid disc;
			// the library's PieChart leaves a hole in the middle by default, which this stub never
			// draws.
			canvas.drawArc(mCircle, angle, sweep, true, mLinePaint);
			if (mHighlightEnabled && e.getXIndex() == mHighlightIndex) {
				mLinePaint.setColor(0x50000000);
				canvas.drawArc(mCircle, angle, sweep, true, mLinePaint);
			}
			double middle = Math.toRadians(angle + sweep / 2f);
			float tx = mCircle.centerX() + (float) Math.cos(middle) * radius * 0.65f;
			float ty = mCircle.centerY() + (float) Math.sin(middle) * radius * 0.65f;
			String text = null;
			if (mDrawYValues && e.getVal() > 0f)
				text = mUsePercentValues ? String.format(Locale.US, "%.1f %%", e.getVal() / sum * 100f)
						: formatValue(e.getVal());
			String label = mDrawXValues && e.getXIndex() < mData.getXValCount() ? mData.getXVals().get(e.getXIndex())
					: null;
			mTextPaint.setColor(0xffffffff);
			if (text != null)
				canvas.drawText(text, tx, ty, mTextPaint);
			if (label != null && label.length() > 0)
				canvas.drawText(label, tx, ty + mTextPaint.getTextSize() * 1.2f, mTextPaint);
			angle += sweep;
		}
	}

	@Override
	protected int getIndexAt(float x, float y) {
		float dx = x - mCircle.centerX();
		float dy = y - mCircle.centerY();
		if (mData == null || Math.hypot(dx, dy) > mCircle.width() / 2f)
			return -1;
		float touch = (float) Math.toDegrees(Math.atan2(dy, dx));
		touch = ((touch - 270f) % 360f + 360f) % 360f;
		PieDataSet set = mData.getDataSetByIndex(0);
		float sum = mData.getYValueSum();
		float start = 0f;
		for (Entry e : set.getYVals()) {
			float sweep = e.getVal() / sum * 360f;
			if (touch >= start && touch < start + sweep)
				return e.getXIndex();
			start += sweep;
		}
		return -1;
	}
}
