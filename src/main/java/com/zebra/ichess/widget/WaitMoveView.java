/*
 * Waiting bar inflated from waiting_move, with highlight and divider widths sized from the screen
 * width. Its motion is driven by WaitMoveHandler through message 0, which setVisibility starts and
 * stops.
 */
package com.zebra.ichess.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;

public class WaitMoveView extends LinearLayout {

	@SuppressLint("HandlerLeak")
	Handler handler = new WaitMoveHandler(this);
	/**
	 * This is computed once, when the class loads. For example, a 1080 px screen gives sections of
	 * 360 px and dividers of 180 px.
	 */
	static int sectionWidth = MyApplication.getInstance().getDisplayMetrics2().widthPixels / 3;
	View leftIndicator, rightIndicator;
	int leftWidth;

	public WaitMoveView(Context context) {
		this(context, null);
	}

	public WaitMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.waiting_move, this);
		leftIndicator = findViewById(R.id.left_highlight);
		// leftWidth is still 0 at this point, so the left highlight starts with no width.
		leftIndicator.getLayoutParams().width = leftWidth;
		rightIndicator = findViewById(R.id.right_highlight);
		rightIndicator.getLayoutParams().width = sectionWidth;
		findViewById(R.id.smooth_divider1).getLayoutParams().width = sectionWidth / 2;
		findViewById(R.id.smooth_divider2).getLayoutParams().width = sectionWidth / 2;
	}

	@Override
	public void setVisibility(int visibility) {
		// Pending messages are cleared first, so hiding the view stops the handler and showing it
		// again starts exactly one new message.
		handler.removeMessages(0);
		if (visibility == View.VISIBLE) {
			handler.sendEmptyMessage(0);
		}
		super.setVisibility(visibility);
	}

}
