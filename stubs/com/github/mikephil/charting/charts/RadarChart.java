/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.LimitLine;

import java.util.List;

/**
 * One spoke per x label, a web of rings, and each set as a polygon (filled if asked). Values run from 0 at the
 * centre to the largest value or limit line at the rim.
 */
public class RadarChart extends Chart<RadarData> {

	/**
	 * Draws the chart and finds the spoke under a touch. drawChart takes the centre and radius
	 * from mContent and scales each value by mRadius / mYMax through px and py. It then draws the
	 * spokes, evenly spaced rings, a ring per limit line, each set's polygon with its value texts,
	 * y labels along spoke 0, and x labels just past the rim. getIndexAt returns the nearest spoke
	 * using the same rotation and slice, with the centre saved by the last drawChart.
	 */
	private float mRotationAngle = 270f;
	private int mWebColor = 0xff7a7a7a;
	private int mWebColorInner = 0xff7a7a7a;
	private float mWebLineWidth = 2.5f;
	private float mWebLineWidthInner = 1.5f;
	private float mCenterX, mCenterY, mRadius, mYMax;

	public RadarChart(Context context) {
		super(context);
	}

	public RadarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Angle in degrees of the first spoke, 0 pointing right, clockwise. */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	public void setWebColor(int color) {
		mWebColor = color;
	}

	public void setWebColorInner(int color) {
		mWebColorInner = color;
	}

	/** Width in dp of the spokes. */
	public void setWebLineWidth(float width) {
		mWebLineWidth = width;
	}

	/** Width in dp of the rings. */
	public void setWebLineWidthInner(float width) {
		mWebLineWidthInner = width;
	}

	private float spokeAngle(int index) {
		return (float) Math.toRadians(mRotationAngle + index * 360f / Math.max(1, mData.getXValCount()));
	}

	private float px(int index, float value) {
		return mCenterX + (float) Math.cos(spokeAngle(index)) * mRadius * value / mYMax;
	}

	private float py(int index, float value) {
		return mCenterY + (float) Math.sin(spokeAngle(index)) * mRadius * value / mYMax;
	}

	@Override
	protected void drawChart(Canvas canvas) {
		int count = mData.getXValCount();
		float xTextSize = dp(mXLabels.getTextSize());
		mCenterX = mContent.centerX();
		mCenterY = mContent.centerY();
		mRadius = Math.min(mContent.width(), mContent.height()) / 2f - (mDrawXLabels ? xTextSize * 1.6f : dp(2f));
		if (count == 0 || mRadius <= 0)
			return;
		mYMax = Math.max(0f, mData.getYMax());
		for (LimitLine line : mData.getLimitLines())
			mYMax = Math.max(mYMax, line.getLimit());
		if (mYMax <= 0f)
			mYMax = 1f;

		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(mWebColor);
		mLinePaint.setStrokeWidth(dp(mWebLineWidth));
		for (int i = 0; i < count; i++)
			canvas.drawLine(mCenterX, mCenterY, px(i, mYMax), py(i, mYMax), mLinePaint);
		int rings = mYLabels.getLabelCount();
		mLinePaint.setColor(mWebColorInner);
		mLinePaint.setStrokeWidth(dp(mWebLineWidthInner));
		for (int r = 1; r <= rings; r++)
			drawRing(canvas, mYMax * r / rings, count);
		for (LimitLine line : mData.getLimitLines()) {
			mLinePaint.setColor(line.getLineColor());
			mLinePaint.setStrokeWidth(dp(line.getLineWidth()));
			drawRing(canvas, line.getLimit(), count);
		}

		for (RadarDataSet set : mData.getDataSets()) {
			List<Entry> entries = set.getYVals();
			if (entries.isEmpty())
				continue;
			Path path = new Path();
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float v = Math.max(0f, e.getVal());
				if (i == 0)
					path.moveTo(px(e.getXIndex(), v), py(e.getXIndex(), v));
				else
					path.lineTo(px(e.getXIndex(), v), py(e.getXIndex(), v));
			}
			path.close();
			if (set.isDrawFilledEnabled()) {
				mLinePaint.setStyle(Paint.Style.FILL);
				mLinePaint.setColor(set.getFillColor());
				mLinePaint.setAlpha(set.getFillAlpha());
				canvas.drawPath(path, mLinePaint);
			}
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setColor(set.getColor());
			mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
			canvas.drawPath(path, mLinePaint);
			if (mDrawYValues) {
				mTextPaint.setTextSize(dp(mValueTextSize));
				mTextPaint.setColor(set.getColor());
				mTextPaint.setTextAlign(Paint.Align.CENTER);
				for (Entry e : entries)
					canvas.drawText(formatValue(e.getVal()), px(e.getXIndex(), e.getVal()),
							py(e.getXIndex(), e.getVal()), mTextPaint);
			}
		}

		if (mDrawYLabels) {
			mTextPaint.setTextSize(dp(mYLabels.getTextSize()));
			mTextPaint.setColor(mYLabels.getTextColor());
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			for (int r = 1; r <= rings; r++) {
				float v = mYMax * r / rings;
				canvas.drawText(mYLabels.getFormattedLabel(v), px(0, v), py(0, v), mTextPaint);
			}
		}
		if (mDrawXLabels) {
			mTextPaint.setTextSize(xTextSize);
			mTextPaint.setColor(mXLabels.getTextColor());
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			float out = mYMax * (mRadius + xTextSize * 0.8f) / mRadius;
			for (int i = 0; i < count; i++)
				canvas.drawText(mData.getXVals().get(i), px(i, out), py(i, out) + xTextSize / 3f, mTextPaint);
		}
	}

	private void drawRing(Canvas canvas, float value, int count) {
		Path ring = new Path();
		for (int i = 0; i < count; i++) {
			if (i == 0)
				ring.moveTo(px(i, value), py(i, value));
			else
				ring.lineTo(px(i, value), py(i, value));
		}
		ring.close();
		canvas.drawPath(ring, mLinePaint);
	}

	@Override
	protected int getIndexAt(float x, float y) {
		if (mData == null || mData.getXValCount() == 0)
			return -1;
		float touch = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
		float slice = 360f / mData.getXValCount();
		float fromFirst = ((touch - mRotationAngle) % 360f + 360f + slice / 2f) % 360f;
		return (int) (fromFirst / slice) % mData.getXValCount();
	}
}
