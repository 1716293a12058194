/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.LimitLine;
import com.github.mikephil.charting.utils.XLabels;

import java.util.List;

/**
 * Charts with an x axis of labels and a y axis of values: border, grid, axis labels and limit lines.
 * The y range is the data's (with 0 when starting at zero) unless setYRange fixed it.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

	public enum BorderPosition {
		LEFT, RIGHT, TOP, BOTTOM
	}

	private boolean mDrawBorder = true;
	private boolean mDrawVerticalGrid = true;
	private boolean mDrawHorizontalGrid = true;
	private boolean mDrawGridBackground = true;
	private boolean mHighlightIndicatorEnabled = true;
	private boolean mStartAtZero = true;
	/**
	 * Drag, pinch zoom and double-tap zoom are kept by their setters but never read in this stub,
	 * so the chart can't be panned or zoomed by touch, unlike MPAndroidChart, where these settings
	 * turn dragging and zooming on or off.
	 */
	private boolean mDragEnabled = true;
	private boolean mPinchZoom = false;
	private boolean mDoubleTapToZoom = true;
	private BorderPosition[] mBorderPositions = { BorderPosition.BOTTOM };
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mFixedRange = false;
	private float mFixedMin, mFixedMax;
	/** The y range of the last drawing. */
	protected float mYChartMin, mYChartMax;

	public BarLineChartBase(Context context) {
		super(context);
		init();
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBorderPaint.setColor(0xff000000);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mGridPaint.setColor(0xffc0c0c0);
		mGridPaint.setStyle(Paint.Style.STROKE);
	}

	public void setDrawBorder(boolean enabled) {
		mDrawBorder = enabled;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		mDrawVerticalGrid = enabled;
	}

	public void setDrawHorizontalGrid(boolean enabled) {
		mDrawHorizontalGrid = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
		mHighlightIndicatorEnabled = enabled;
	}

	public boolean isHighlightIndicatorEnabled() {
		return mHighlightIndicatorEnabled;
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
	}

	public void setGridColor(int color) {
		mGridPaint.setColor(color);
	}

	public void setBorderPositions(BorderPosition[] positions) {
		mBorderPositions = positions;
	}

	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoom = enabled;
	}

	/** Fixes the y axis to minY..maxY for the next drawings. */
	public void setYRange(float minY, float maxY, boolean invalidate) {
		mFixedRange = true;
		mFixedMin = minY;
		mFixedMax = maxY;
		if (invalidate)
			invalidate();
	}

	/** Number of x slots along the axis. */
	protected int getXCount() {
		return Math.max(1, mData.getXValCount());
	}

	/** Screen x of an x index. */
	protected abstract float xPosition(int xIndex);

	protected float yPosition(float value) {
		float range = mYChartMax - mYChartMin;
		return mContent.bottom - (value - mYChartMin) / range * mContent.height();
	}

	private void computeRange() {
		if (mFixedRange) {
			mYChartMin = mFixedMin;
			mYChartMax = mFixedMax;
		} else {
			float min = mData.getYMin();
			float max = mData.getYMax();
			for (LimitLine line : mData.getLimitLines()) {
				min = Math.min(min, line.getLimit());
				max = Math.max(max, line.getLimit());
			}
			if (mStartAtZero) {
				min = Math.min(0f, min);
				max = Math.max(0f, max);
			}
			float space = (max - min) * 0.15f;
			mYChartMin = mStartAtZero && min >= 0f ? min : min - space;
			mYChartMax = max + space;
		}
		if (mYChartMax <= mYChartMin)
			mYChartMax = mYChartMin + 1f;
	}

	@Override
	protected void drawChart(Canvas canvas) {
		computeRange();
		float[] yLabels = yLabelValues();
		float textSize = dp(mYLabels.getTextSize());
		if (mDrawYLabels) {
			mTextPaint.setTextSize(textSize);
			float width = 0f;
			for (float v : yLabels)
				width = Math.max(width, mTextPaint.measureText(mYLabels.getFormattedLabel(v)));
			mContent.left += width + dp(6f);
		}
		float xTextSize = dp(mXLabels.getTextSize());
		boolean top = mXLabels.getPosition() == XLabels.XLabelPosition.TOP
				|| mXLabels.getPosition() == XLabels.XLabelPosition.BOTH_SIDED;
		boolean bottom = mXLabels.getPosition() == XLabels.XLabelPosition.BOTTOM
				|| mXLabels.getPosition() == XLabels.XLabelPosition.BOTH_SIDED;
		if (mDrawXLabels) {
			if (top)
				mContent.top += xTextSize + dp(6f);
			if (bottom)
				mContent.bottom -= xTextSize + dp(6f);
		}
		mContent.inset(dp(2f), dp(4f));
		mContent.right -= dp(8f);
		if (mContent.width() <= 0 || mContent.height() <= 0)
			return;

		if (mDrawGridBackground)
			canvas.drawRect(mContent, getPaint(PAINT_GRID_BACKGROUND));
		mGridPaint.setStrokeWidth(dp(0.5f));
		int step = xLabelStep(xTextSize);
		List<String> xVals = mData.getXVals();
		if (mDrawHorizontalGrid)
			for (float v : yLabels)
				canvas.drawLine(mContent.left, yPosition(v), mContent.right, yPosition(v), mGridPaint);
		if (mDrawVerticalGrid)
			for (int i = 0; i < xVals.size(); i += step)
				canvas.drawLine(xPosition(i), mContent.top, xPosition(i), mContent.bottom, mGridPaint);
		if (mDrawBorder) {
			mBorderPaint.setStrokeWidth(dp(1f));
			for (BorderPosition p : mBorderPositions) {
				if (p == BorderPosition.LEFT)
					canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mBorderPaint);
				else if (p == BorderPosition.RIGHT)
					canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mBorderPaint);
				else if (p == BorderPosition.TOP)
					canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mBorderPaint);
				else
					canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mBorderPaint);
			}
		}
		for (LimitLine line : mData.getLimitLines()) {
			float y = yPosition(line.getLimit());
			if (y < mContent.top || y > mContent.bottom)
				continue;
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setColor(line.getLineColor());
			mLinePaint.setStrokeWidth(dp(line.getLineWidth()));
			canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
			if (line.isDrawValueEnabled()) {
				mTextPaint.setTextSize(dp(mValueTextSize));
				mTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(formatValue(line.getLimit()), mContent.left + dp(4f), y - dp(2f), mTextPaint);
			}
		}

		canvas.save();
		canvas.clipRect(mContent);
		drawData(canvas);
		canvas.restore();

		if (mDrawYLabels) {
			mTextPaint.setTextSize(textSize);
			mTextPaint.setColor(mYLabels.getTextColor());
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			for (float v : yLabels)
				canvas.drawText(mYLabels.getFormattedLabel(v), mContent.left - dp(4f), yPosition(v) + textSize / 3f,
						mTextPaint);
		}
		if (mDrawXLabels) {
			mTextPaint.setTextSize(xTextSize);
			mTextPaint.setColor(mXLabels.getTextColor());
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < xVals.size(); i += step) {
				float x = xLabelPosition(i);
				if (top)
					canvas.drawText(xVals.get(i), x, mContent.top - dp(5f), mTextPaint);
				if (bottom)
					canvas.drawText(xVals.get(i), x, mContent.bottom + xTextSize + dp(4f), mTextPaint);
			}
		}
	}

	/** Where the label of an x index goes: on its point, or between grid lines when centred. */
	protected float xLabelPosition(int xIndex) {
		if (mXLabels.isCenterXLabelsEnabled() && xIndex + 1 < getXCount())
			return (xPosition(xIndex) + xPosition(xIndex + 1)) / 2f;
		return xPosition(xIndex);
	}

	/** Every label when adjusting is off, else every n-th so that none overlap. */
	private int xLabelStep(float textSize) {
		if (!mXLabels.isAdjustXLabelsEnabled())
			return 1;
		mTextPaint.setTextSize(textSize);
		float widest = 0f;
		for (String s : mData.getXVals())
			widest = Math.max(widest, mTextPaint.measureText(s));
		float slot = mContent.width() / getXCount();
		int step = 1;
		while (slot * step < widest + dp(4f) && step < getXCount())
			step++;
		return step;
	}

	/** Evenly spaced round values inside the y range, about getLabelCount() of them. */
	private float[] yLabelValues() {
		int count = mYLabels.getLabelCount();
		double range = mYChartMax - mYChartMin;
		double raw = range / count;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = magnitude;
		for (double f : new double[] { 1, 2, 2.5, 5, 10 }) {
			step = f * magnitude;
			if (step >= raw)
				break;
		}
		double first = Math.ceil(mYChartMin / step) * step;
		int n = (int) Math.floor((mYChartMax - first) / step + 1e-6) + 1;
		n = Math.max(0, Math.min(n, 50));
		float[] values = new float[n];
		for (int i = 0; i < n; i++)
			values[i] = (float) (first + i * step);
		return values;
	}

	/** Draws the data sets; the canvas is clipped to the content. */
	protected abstract void drawData(Canvas canvas);

	@Override
	protected int getIndexAt(float x, float y) {
		if (mData == null || x < mContent.left || x > mContent.right)
			return -1;
		int best = -1;
		float bestDistance = Float.MAX_VALUE;
		for (int i = 0; i < getXCount(); i++) {
			float d = Math.abs(xPosition(i) - x);
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}
}
