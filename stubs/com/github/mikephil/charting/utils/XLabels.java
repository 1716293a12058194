/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.utils;

/** The x axis labels: where they go, whether they sit between grid lines, whether some are skipped so none overlap. */
public class XLabels extends LabelBase {

	public enum XLabelPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	private XLabelPosition mPosition = XLabelPosition.TOP;
	private boolean mCenterXLabelText = false;
	private boolean mAdjustXLabels = true;

	public void setPosition(XLabelPosition position) {
		mPosition = position;
	}

	public XLabelPosition getPosition() {
		return mPosition;
	}

	public void setCenterXLabelText(boolean enabled) {
		mCenterXLabelText = enabled;
	}

	public boolean isCenterXLabelsEnabled() {
		return mCenterXLabelText;
	}

	public void setAdjustXLabels(boolean enabled) {
		mAdjustXLabels = enabled;
	}

	public boolean isAdjustXLabelsEnabled() {
		return mAdjustXLabels;
	}
}
