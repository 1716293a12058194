package com.zebra.ichess.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture under a fixed frame: the frame spans the width less 20dp on each side, its
 * height is the width times the given ratio, and it sits in the middle. One finger moves the
 * picture, two fingers zoom it. The picture always covers the whole frame, and clip returns the
 * part inside the frame at the asked size.
 */
public class ClipImageLayout extends View implements ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * The picture may be zoomed in to four times the scale that just covers the frame.
	 */
	private static final float MAX_ZOOM = 4;

	private final float margin;
	private final ScaleGestureDetector scaleDetector;
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path shadePath = new Path();

	private Bitmap bitmap;
	private float ratio = 1;
	/**
	 * Picture scale and the position of its top left corner, in view pixels.
	 */
	float scale;
	float left;
	float top;
	final RectF frame = new RectF();

	private float lastX;
	private float lastY;
	private int lastPointerCount;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		margin = 20 * context.getResources().getDisplayMetrics().density;
		scaleDetector = new ScaleGestureDetector(context, this);
		shadePaint.setColor(0xaa000000);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xffffffff);
		framePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	/**
	 * heightOverWidth is the shape of the frame, for example 1 for a square or 0.625 for 480 x
	 * 300.
	 */
	public void setImage(Bitmap bitmap, float heightOverWidth) {
		this.bitmap = bitmap;
		this.ratio = heightOverWidth;
		scale = 0;
		if (getWidth() > 0) {
			fitImage();
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (bitmap != null) {
			fitImage();
		}
	}

	private void updateFrame() {
		float frameWidth = getWidth() - 2 * margin;
		float frameHeight = frameWidth * ratio;
		// A frame taller than the view is shrunk to fit, keeping its ratio.
		if (frameHeight > getHeight() - 2 * margin) {
			frameHeight = getHeight() - 2 * margin;
			frameWidth = frameHeight / ratio;
		}
		float x = (getWidth() - frameWidth) / 2;
		float y = (getHeight() - frameHeight) / 2;
		frame.set(x, y, x + frameWidth, y + frameHeight);
	}

	/**
	 * The smallest scale at which the picture still covers the frame.
	 */
	private float minScale() {
		return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
	}

	/**
	 * Sets the picture at the scale that just covers the frame, centred on it.
	 */
	void fitImage() {
		updateFrame();
		scale = minScale();
		left = frame.centerX() - bitmap.getWidth() * scale / 2;
		top = frame.centerY() - bitmap.getHeight() * scale / 2;
	}

	/**
	 * Keeps the scale between covering the frame and MAX_ZOOM times that, and pulls the picture
	 * back wherever it would leave part of the frame uncovered.
	 */
	void keepFrameCovered() {
		float min = minScale();
		scale = Math.max(min, Math.min(scale, min * MAX_ZOOM));
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		left = Math.min(frame.left, Math.max(frame.right - w, left));
		top = Math.min(frame.top, Math.max(frame.bottom - h, top));
	}

	/**
	 * The part of the picture inside the frame, scaled to width x height.
	 */
	public Bitmap clip(int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(left - frame.left, top - frame.top);
		matrix.postScale(width / frame.width(), height / frame.height());
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || scale == 0) {
			return;
		}
		canvas.save();
		canvas.translate(left, top);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.restore();
		// Everything outside the frame is shaded.
		shadePath.reset();
		shadePath.setFillType(Path.FillType.EVEN_ODD);
		shadePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		shadePath.addRect(frame, Path.Direction.CW);
		canvas.drawPath(shadePath, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || scale == 0) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		// The drag follows the centre of all fingers, so adding or lifting a finger restarts it.
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int used = 0;
		for (int i = 0; i < count; i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				used++;
			}
		}
		if (used > 0) {
			x /= used;
			y /= used;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (used == lastPointerCount) {
				left += x - lastX;
				top += y - lastY;
				keepFrameCovered();
				invalidate();
			}
			break;
		default:
			break;
		}
		lastX = x;
		lastY = y;
		lastPointerCount = event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL ? 0 : used;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Zooms about the point between the fingers.
		float min = minScale();
		float wanted = Math.max(min, Math.min(scale * detector.getScaleFactor(), min * MAX_ZOOM));
		float applied = wanted / scale;
		scale = wanted;
		left = detector.getFocusX() - (detector.getFocusX() - left) * applied;
		top = detector.getFocusY() - (detector.getFocusY() - top) * applied;
		keepFrameCovered();
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
