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
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Lines through the entries of each set in list order, with optional circles on the points. */
public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected float xPosition(int xIndex) {
		int count = getXCount();
		if (count <= 1)
			return mContent.centerX();
		return mContent.left + xIndex * mContent.width() / (count - 1);
	}

	@Override
	protected void drawData(Canvas canvas) {
		for (LineDataSet set : mData.getDataSets()) {
			List<Entry> entries = set.getYVals();
			if (entries.isEmpty())
				continue;
			if (entries.size() > 1) {
				Path path = new Path();
				for (int i = 0; i < entries.size(); i++) {
					Entry e = entries.get(i);
					float x = xPosition(e.getXIndex());
					float y = yPosition(e.getVal());
					if (i == 0) {
						path.moveTo(x, y);
					} else if (set.isDrawCubicEnabled()) {
						Entry p = entries.get(i - 1);
						float px = xPosition(p.getXIndex());
						float py = yPosition(p.getVal());
						float mid = (px + x) / 2f;
						path.cubicTo(mid, py, mid, y, x, y);
					} else {
						path.lineTo(x, y);
					}
				}
				// Unlike the library, whose line sets fill the area under the line when
				// draw-filled is turned on, this stub only strokes the path and never reads that
				// flag on a line set.
				mLinePaint.setStyle(Paint.Style.STROKE);
				mLinePaint.setColor(set.getColor());
				mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
				canvas.drawPath(path, mLinePaint);
			}
			if (set.isDrawCirclesEnabled()) {
				mLinePaint.setStyle(Paint.Style.FILL);
				mLinePaint.setColor(set.getCircleColor());
				for (Entry e : entries)
					canvas.drawCircle(xPosition(e.getXIndex()), yPosition(e.getVal()), dp(set.getCircleSize()),
							mLinePaint);
			}
			if (mDrawYValues) {
				mTextPaint.setTextSize(dp(mValueTextSize));
				mTextPaint.setColor(set.getColor());
				mTextPaint.setTextAlign(Paint.Align.CENTER);
				for (Entry e : entries)
					canvas.drawText(formatValue(e.getVal()), xPosition(e.getXIndex()),
							yPosition(e.getVal()) - dp(5f), mTextPaint);
			}
		}
		if (mHighlightEnabled && isHighlightIndicatorEnabled() && mHighlightIndex >= 0
				&& mData.getDataSetCount() > 0) {
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setColor(mData.getDataSetByIndex(0).getHighLightColor());
			mLinePaint.setStrokeWidth(dp(1f));
			float x = xPosition(mHighlightIndex);
			canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
		}
	}
}
