/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** One bar per x slot; a stacked entry is drawn part on part, part i in colour i. */
public class BarChart extends BarLineChartBase<BarData> {

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected float xPosition(int xIndex) {
		return mContent.left + (xIndex + 0.5f) * mContent.width() / getXCount();
	}

	@Override
	protected float xLabelPosition(int xIndex) {
		return xPosition(xIndex);
	}

	@Override
	protected String[] legendLabels(DataSet<? extends Entry> set) {
		String[] stack = ((BarDataSet) set).getStackLabels();
		return stack.length > 0 ? stack : super.legendLabels(set);
	}

	@Override
	protected void drawData(Canvas canvas) {
		float half = mContent.width() / getXCount() * 0.85f / 2f;
		mLinePaint.setStyle(Paint.Style.FILL);
		for (BarDataSet set : mData.getDataSets()) {
			for (BarEntry e : set.getYVals()) {
				float x = xPosition(e.getXIndex());
				float[] vals = e.getVals() == null ? new float[] { e.getVal() } : e.getVals();
				float base = 0f;
				for (int i = 0; i < vals.length; i++) {
					mLinePaint.setColor(set.getColor(i));
					canvas.drawRect(x - half, yPosition(base + vals[i]), x + half, yPosition(base), mLinePaint);
					base += vals[i];
				}
				if (mDrawYValues) {
					mTextPaint.setTextSize(dp(mValueTextSize));
					mTextPaint.setColor(set.getColor(0));
					mTextPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(formatValue(e.getVal()), x, yPosition(e.getVal()) - dp(3f), mTextPaint);
				}
				if (mHighlightEnabled && isHighlightIndicatorEnabled() && e.getXIndex() == mHighlightIndex) {
					mLinePaint.setColor(0x78000000);
					canvas.drawRect(x - half, yPosition(e.getVal()), x + half, yPosition(0f), mLinePaint);
				}
			}
		}
	}
}
