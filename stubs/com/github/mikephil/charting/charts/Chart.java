/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.List;

/**
 * Base of all charts: a View that holds one ChartData and draws it. A tap (when touch and highlighting are on)
 * selects the value under it and tells the OnChartValueSelectedListener.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

	/** getPaint(PAINT_GRID_BACKGROUND): the paint of the grid background. */
	public static final int PAINT_GRID_BACKGROUND = 4;

	protected T mData;
	protected final XLabels mXLabels = new XLabels();
	protected final YLabels mYLabels = new YLabels();
	protected Legend mLegend;
	protected boolean mDrawXLabels = true;
	protected boolean mDrawYLabels = true;
	protected boolean mDrawLegend = true;
	protected boolean mDrawYValues = true;
	protected boolean mTouchEnabled = true;
	protected boolean mHighlightEnabled = true;
	protected float mValueTextSize = 9f;
	protected String mDescription = "Description.";
	/** x index of the selected value, -1 for none. */
	protected int mHighlightIndex = -1;
	protected final RectF mContent = new RectF();
	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SparseArray<Paint> mPaints = new SparseArray<Paint>();
	private OnChartValueSelectedListener mSelectionListener;

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(T data) {
		mData = data;
		mHighlightIndex = -1;
		mLegend = data == null ? null : buildLegend(data);
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/** Drops the data; the chart then shows that it has none. */
	public void clear() {
		mData = null;
		mLegend = null;
		mHighlightIndex = -1;
		invalidate();
	}

	/** The stand-in does not animate: it draws the final state at once. */
	public void animateY(int durationMillis) {
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XLabels getXLabels() {
		return mXLabels;
	}

	public YLabels getYLabels() {
		return mYLabels;
	}

	public void setDrawXLabels(boolean enabled) {
		mDrawXLabels = enabled;
	}

	public void setDrawYLabels(boolean enabled) {
		mDrawYLabels = enabled;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setDrawLegend(boolean enabled) {
		mDrawLegend = enabled;
	}

	public void setDrawYValues(boolean enabled) {
		mDrawYValues = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	/** Value text size in dp, 6 to 14. */
	public void setValueTextSize(float size) {
		mValueTextSize = Math.max(6f, Math.min(14f, size));
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mSelectionListener = l;
	}

	/** One of the chart's paints by its PAINT_ number, so a caller can change its colour. */
	public Paint getPaint(int which) {
		Paint paint = mPaints.get(which);
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(which == PAINT_GRID_BACKGROUND ? Color.rgb(240, 240, 240) : Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			mPaints.put(which, paint);
		}
		return paint;
	}

	protected float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	/** Legend of the first data set: its stack labels when it has them (bars), else its own label. */
	protected Legend buildLegend(T data) {
		if (data.getDataSetCount() == 0)
			return new Legend(new int[0], new String[0]);
		DataSet<? extends Entry> set = data.getDataSetByIndex(0);
		String[] labels = legendLabels(set);
		int[] colors = new int[labels.length];
		for (int i = 0; i < labels.length; i++)
			colors[i] = set.getColor(i);
		return new Legend(colors, labels);
	}

	protected String[] legendLabels(DataSet<? extends Entry> set) {
		return new String[] { set.getLabel() };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mContent.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		if (mData == null || mData.getDataSetCount() == 0) {
			mTextPaint.setColor(Color.rgb(247, 189, 51));
			mTextPaint.setTextSize(dp(12f));
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
			return;
		}
		if (mDrawLegend && mLegend != null && mLegend.getLegendLabels().length > 0)
			drawLegend(canvas);
		if (mDescription != null && mDescription.length() > 0) {
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextSize(dp(9f));
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, mContent.right - dp(4f), mContent.bottom - dp(4f), mTextPaint);
			mContent.bottom -= dp(14f);
		}
		drawChart(canvas);
	}

	/** Draws the legend in a row below (or a column right of) the chart and takes that room from the content. */
	protected void drawLegend(Canvas canvas) {
		Legend legend = mLegend;
		float box = dp(8f);
		float gap = dp(6f);
		mTextPaint.setTextSize(dp(legend.getTextSize()));
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		String[] labels = legend.getLegendLabels();
		Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boolean right = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART
				|| legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER;
		if (right) {
			float width = 0f;
			for (String label : labels)
				width = Math.max(width, box + gap + mTextPaint.measureText(label == null ? "" : label));
			float x = mContent.right - width;
			float y = mContent.top + dp(4f);
			for (int i = 0; i < labels.length; i++) {
				boxPaint.setColor(legend.getColors()[i]);
				canvas.drawRect(x, y, x + box, y + box, boxPaint);
				mTextPaint.setColor(legend.getTextColor());
				canvas.drawText(labels[i] == null ? "" : labels[i], x + box + gap, y + box, mTextPaint);
				y += box + gap;
			}
			mContent.right -= width + gap;
			return;
		}
		float total = 0f;
		for (String label : labels)
			total += box + gap + mTextPaint.measureText(label == null ? "" : label) + 2 * gap;
		float x;
		if (legend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER)
			x = mContent.centerX() - total / 2f;
		else if (legend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT)
			x = mContent.right - total;
		else
			x = mContent.left;
		float y = mContent.bottom - box - dp(4f);
		for (int i = 0; i < labels.length; i++) {
			boxPaint.setColor(legend.getColors()[i]);
			canvas.drawRect(x, y, x + box, y + box, boxPaint);
			mTextPaint.setColor(legend.getTextColor());
			String label = labels[i] == null ? "" : labels[i];
			canvas.drawText(label, x + box + gap, y + box, mTextPaint);
			x += box + gap + mTextPaint.measureText(label) + 2 * gap;
		}
		mContent.bottom = y - dp(4f);
	}

	/** Draws axes, labels and data inside mContent. */
	protected abstract void drawChart(Canvas canvas);

	/** x index under the given point, or -1. */
	protected abstract int getIndexAt(float x, float y);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || mData == null)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && mHighlightEnabled) {
			int index = getIndexAt(event.getX(), event.getY());
			Entry entry = null;
			int dataSetIndex = -1;
			if (index >= 0 && index != mHighlightIndex) {
				for (int i = 0; i < mData.getDataSetCount() && entry == null; i++) {
					entry = mData.getDataSetByIndex(i).getEntryForXIndex(index);
					dataSetIndex = i;
				}
			}
			mHighlightIndex = entry == null ? -1 : index;
			invalidate();
			if (mSelectionListener != null) {
				if (entry == null)
					mSelectionListener.onNothingSelected();
				else
					mSelectionListener.onValueSelected(entry, dataSetIndex);
			}
		}
		return true;
	}

	/** Text drawn for a value on the chart. */
	protected String formatValue(float value) {
		return mYLabels.getFormattedLabel(value);
	}

	protected static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
