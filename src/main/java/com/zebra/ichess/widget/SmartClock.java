/*
 * Analogue clock face built from bitmaps: it draws the face, a dot marking controlTime, and the
 * minute and second hands with shadows and centre caps. setTimeAnimation sets targetTime, and
 * onDraw steps currentTime toward it with an accelerating step, invalidating until the two match.
 * Both hands' angles come from currentTime. The view's size is always the face bitmap's size, and
 * that size also places the hands and the dot.
 */
package com.zebra.ichess.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;

public class SmartClock extends View {

	/**
	 * density is read once, when the class loads, and turns the 4-unit shadow offset and the
	 * 2-unit dot radius into pixels.
	 */
	private static final float density = MyApplication.getInstance().getDisplayMetrics2().density;
	private Bitmap compoundCircleBitmap, rotateCircleBitmap;
	private Paint dotPaint;
	/**
	 * All four values are milliseconds. currentTime is the time shown, targetTime is where the
	 * animation is heading, animVelocity is the current step per frame, and controlTime positions
	 * the dot.
	 */
	private long currentTime, animVelocity, targetTime, controlTime;
	private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public SmartClock(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public SmartClock(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout tag picks the assets: "black" selects the light-on-dark assets, and any other
		// value, or no tag, selects the dark-on-light ones.
		boolean black = "black".equals(String.valueOf(getTag()));

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(black ? Color.WHITE : 0xff5b5b5b);

		compoundCircleBitmap = BitmapFactory.decodeResource(getContext().getResources(), black ? R.drawable.compound_circle_black
				: R.drawable.compound_circle_white);
		// 分针
		minuteHand = BitmapFactory.decodeResource(getContext().getResources(),
				black ? R.drawable.group_clock_minute_thin : R.drawable.group_clock_minute_dark);

		// 阴影
		minuteShadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_clock_minute_shadow);

		// 中心圆
		centerHub = BitmapFactory.decodeResource(getContext().getResources(),
				black ? R.drawable.compound_center_core_black : R.drawable.compound_center_core_white);

		// 秒针
		secondHand = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_clock_sec);
		secondShadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_clock_sec_shadow);
		centerCap = BitmapFactory.decodeResource(context.getResources(), R.drawable.group_clock_center_core);

	}

	private Bitmap secondHand;

	private Bitmap secondShadow;

	private Bitmap centerCap;

	private Bitmap minuteShadow;

	private Bitmap centerHub;

	private Bitmap minuteHand;

	private Matrix getMinuteMatrix() {
		Matrix matrix = new Matrix();
		// The first translation places the pivot half the hand's width above its lower end at the
		// origin. The rotation is 0.1° per second, one turn per hour, so 15 minutes (900000 ms)
		// gives 90°. The last translation moves the pivot to the face centre.
		matrix.postTranslate(-minuteHand.getWidth() / 2.0F, minuteHand.getWidth() / 2.0F - minuteHand.getHeight());
		matrix.postRotate(currentTime / 1000f * 0.1f);
		matrix.postTranslate(compoundCircleBitmap.getWidth() / 2.0F, compoundCircleBitmap.getHeight() / 2.0F);
		return matrix;
	}

	private Matrix getMinuteShadowMatrix() {
		Matrix matrix = getMinuteMatrix();
		// The shadow is the same hand matrix shifted down 4 dp.
		matrix.postTranslate(0, 4 * density);
		return matrix;
	}

	private Matrix getSecondMatrix() {
		Matrix matrix = new Matrix();
		matrix.postTranslate(-secondHand.getWidth() / 2, minuteHand.getWidth() - secondHand.getHeight());
		// 6° per second gives one turn per minute. For example, 15 s gives 90°.
		matrix.postRotate(currentTime / 1000f * 6);
		matrix.postTranslate(compoundCircleBitmap.getWidth() / 2.0F, compoundCircleBitmap.getHeight() / 2.0F);
		return matrix;
	}

	private Matrix getSecondShadowMatrix() {
		Matrix matrix = getSecondMatrix();
		matrix.postTranslate(0, 4 * density);
		return matrix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The filter adds anti-aliasing and bitmap filtering to bitmaps drawn with a null paint,
		// which smooths the rotated hands.
		canvas.setDrawFilter(drawFilter);

		// 绘制外围
		canvas.drawBitmap(compoundCircleBitmap, 0, 0, null);

		// 绘制控制时间圆点
		int width = compoundCircleBitmap.getWidth();
		int height = compoundCircleBitmap.getHeight();
		double ratio = 0.33;
		// The angle runs from -π/2 at 0 ms, the top, through 0 at 15 min, the right, to π/2 at 30
		// min, the bottom. The dot circles once an hour at a radius of 0.33 times the width.
		double angle = (controlTime / (30.0 * 60 * 1000) - 0.5) * Math.PI;
		float destX = (float) (width * 0.5 + width * Math.cos(angle) * ratio);
		float destY = (float) (height * 0.5 + width * Math.sin(angle) * ratio);
		canvas.drawCircle(destX, destY, 2 * density, dotPaint);

		canvas.drawBitmap(minuteShadow, getMinuteShadowMatrix(), null);
		canvas.drawBitmap(minuteHand, getMinuteMatrix(), null);

		// 中心圆点
		canvas.drawBitmap(centerHub, (getWidth() - centerHub.getWidth()) / 2, (getHeight() - centerHub.getHeight()) / 2, null);

		// draw seconds
		canvas.drawBitmap(secondShadow, getSecondShadowMatrix(), null);
		canvas.drawBitmap(secondHand, getSecondMatrix(), null);
		// 中心圆点2
		canvas.drawBitmap(centerCap, (getWidth() - centerCap.getWidth()) / 2, (getHeight() - centerCap.getHeight()) / 2, null);

		if (currentTime != targetTime) {
			// Each frame adds a fiftieth of the remaining gap to the step, so motion speeds up.
			// For example, going from 0 to 10000 takes steps of 200, then 396, and so on. When the
			// step's sign no longer matches the remaining gap's sign, as after an overshoot,
			// currentTime snaps to targetTime and the step resets.
			long velocity = (targetTime - currentTime) / 50;
			animVelocity += velocity;
			if ((animVelocity > 0) != (velocity > 0)) {
				animVelocity = 0;
				currentTime = targetTime;
			} else {
				currentTime += animVelocity;
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored, and the face bitmap fixes the size.
		setMeasuredDimension(compoundCircleBitmap.getWidth(), compoundCircleBitmap.getHeight());
	}

	/**
	 * No invalidate happens here, so the new dot position shows on the next redraw.
	 */
	public void setControlTime(long controlTime) {
		this.controlTime = controlTime;
	}

	public void setTimeAnimation(long time) {
		// Integer division rounds down to a whole second. For example, 61999 becomes 61000.
		this.targetTime = time / 1000 * 1000;
		invalidate();
	}

}
