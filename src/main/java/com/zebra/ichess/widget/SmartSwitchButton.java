/*
 * Bitmap-drawn on/off switch that keeps its own checked flag and listener separately from
 * CompoundButton's. A click flips the flag, notifies the listener and starts a SwitchAnimThread.
 * setCheckedState sets the flag and moves the thumb straight to its end position. The thumb is
 * drawn at thumbOffset minus travelRange, so thumbOffset runs from 0, unchecked, to travelRange,
 * checked. With the tag "point", a masked copy of the off image is drawn underneath.
 */
package com.zebra.ichess.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.zebra.ichess.R;

public class SmartSwitchButton extends CompoundButton implements View.OnClickListener {

	private Bitmap onBitmap, offBitmap, maskBitmap, thumbBitmap, compositeBitmap;
	private Canvas compositeCanvas;
	private OnCheckedChangeListener checkedListener;
	int travelRange;
	boolean checked;
	/**
	 * thumbOffset shifts the thumb and, in point style, the masked off image.
	 */
	float thumbOffset;
	private boolean pointStyle;

	public SmartSwitchButton(Context context) {
		this(context, null);
	}

	public SmartSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		offBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.smart_button_rose_off);

		onBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.smart_switch_btn_mask);

		maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.smart_button_mask);
		thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.smart_button_rose_on);

		compositeBitmap = Bitmap.createBitmap(onBitmap.getWidth(), onBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		compositeCanvas = new Canvas(compositeBitmap);

		pointStyle = "point".equals(getTag());

		// For example, a 200 px off image and a 120 px frame give 80. The thumb then sits at x =
		// -80 when unchecked and at x = 0 when checked.
		travelRange = offBitmap.getWidth() - onBitmap.getWidth();
		setOnClickListener(this);
	}

	private void toggleChecked() {
		checked = !checked;
		// The listener is notified on every click, before the animation thread starts.
		if (checkedListener != null) {
			checkedListener.onCheckedChanged(this, checked);
		}
		// Start a thread to play animation of thumb moving along.
		new SwitchAnimThread(this).start();
	}

	private Bitmap getBitmap() {
		// The off image, shifted with the thumb, is cut to the mask's shape by DST_IN, which keeps
		// only the pixels where the mask is opaque.
		compositeCanvas.drawBitmap(offBitmap, thumbOffset - travelRange, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		compositeCanvas.drawBitmap(maskBitmap, 0, 0, paint);
		return compositeBitmap;
	}

	public void setCheckedState(boolean checked) {
		// Setting the current value again does nothing. A change skips the animation, and
		// postInvalidate lets this be called from any thread.
		if (this.checked != checked) {
			this.checked = checked;
			this.thumbOffset = checked ? travelRange : 0;
			postInvalidate();
			if (checkedListener != null) {
				checkedListener.onCheckedChanged(this, checked);
			}
		}
	}

	@Override
	public void onClick(View v) {
		toggleChecked();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The draw order is the optional masked track, then the frame, then the thumb, so the
		// thumb is always on top.
		if (pointStyle) {
			canvas.drawBitmap(getBitmap(), 0, 0, null);
		}
		canvas.drawBitmap(onBitmap, 0, 0, null);
		canvas.drawBitmap(thumbBitmap, thumbOffset - travelRange, 0, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The frame bitmap fixes the size whatever the parent offers.
		setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight());
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedListener = listener;
	}
}
