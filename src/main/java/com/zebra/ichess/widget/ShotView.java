/*
 * Transparent overlay surface that scrolls short texts across it in up to 12 lanes. addText, on
 * the caller's thread, puts each text in the first free lane and queues a ShotItem. When the queue
 * goes from empty to non-empty, it hands run to a single background executor. run moves every item
 * about every 12 ms, frees an item's lane once the item has fully entered, drops items that have
 * left, and draws a frame. It stops when the queue is empty. surfaceDestroyed empties the queue
 * and lanes.
 */
package com.zebra.ichess.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zebra.ichess.util.ChessAppUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShotView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * The executor is static, so all ShotViews share one drawing thread and their loops run one
	 * after another.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private SurfaceHolder holder;
	// added to on the UI thread while the drawing thread moves and removes items
	private List pendingItems = Collections.synchronizedList(new LinkedList());
	/**
	 * A lane is free at 0 and taken at 1. A text holds its lane until it is fully on screen.
	 */
	private int[] lanes = new int[12];
	Paint blackPaint;
	private Paint yellowPaint;
	int screenWidth = getResources().getDisplayMetrics().widthPixels;

	public ShotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F,
				context.getResources().getDisplayMetrics());
		float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f, context.getResources()
				.getDisplayMetrics());

		// The black paint has a 1sp stroke and is drawn under the zero-stroke yellow paint, which
		// gives yellow text with a black outline.
		blackPaint = new Paint();
		blackPaint.setTextAlign(Paint.Align.RIGHT);
		blackPaint.setAntiAlias(true);
		blackPaint.setTextSize(textSize);
		blackPaint.setColor(Color.BLACK);
		blackPaint.setStrokeWidth(strokeWidth);
		blackPaint.setStyle(Paint.Style.FILL_AND_STROKE);


		yellowPaint = new Paint();
		yellowPaint.setTextAlign(Paint.Align.RIGHT);
		yellowPaint.setAntiAlias(true);
		yellowPaint.setTextSize(textSize);
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setStrokeWidth(0f);
		yellowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		

		holder = getHolder();
		holder.addCallback(this);
		// The surface sits above the window with a translucent format, so areas cleared to
		// TRANSPARENT show the UI beneath.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
	}

	protected void drawFrame() {
		try {
			// lockCanvas returns null when no surface exists, and the exception that follows is
			// caught below, so only that frame is lost.
			Canvas canvas = holder.lockCanvas();
			canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
			for (int i = pendingItems.size() - 1; i >= 0; i--) {
				ShotItem item = (ShotItem) pendingItems.get(i);
				canvas.drawText(item.text, item.offset, item.textY, blackPaint);
				canvas.drawText(item.text, item.offset, item.textY, yellowPaint);
			}
			holder.unlockCanvasAndPost(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * When all 12 lanes are taken, the text is silently dropped.
	 */
	public void addText(String text) {
		boolean wasEmpty;
		String maskedText = ChessAppUtils.maskNumbers(text);
		for (int i = 0; i < lanes.length; i++) {
			if (lanes[i] < 1) {
				lanes[i] += 1;
				synchronized (pendingItems) {
					// The emptiness check and the add share the lock, so only the add that fills
					// an empty queue starts a new run loop.
					wasEmpty = pendingItems.isEmpty();
					pendingItems.add(new ShotItem(this, i, maskedText));
				}
				if (wasEmpty) {
					executor.execute(this);
				}
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view becomes a square of the smaller available side. For example, 1080x600 becomes
		// 600x600.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		int size = Math.min(childWidthSize, childHeightSize);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void run() {
		while (!pendingItems.isEmpty()) {
			long currentTime = System.currentTimeMillis();
			// 遍历当前道道文字,进行移动,并检测是否能够释放一格以便下一个文字使用
			synchronized (pendingItems) {
			for (int i = pendingItems.size() - 1; i >= 0; i--) {
				ShotItem item = (ShotItem) pendingItems.get(i);
				long textOffset = currentTime - item.startTime;
				// The offset falls linearly with elapsed time at rate scale. With right-aligned
				// text, it is the x position of the text's end.
				item.offset = screenWidth - item.textX - item.scale * textOffset;
				if (item.offset < 0) {
					pendingItems.remove(i);
				} else if (item.level >= 0 && item.offset < screenWidth) {
					// Once the text's end is inside the width, the lane is released. Setting level
					// to -1 keeps it from being released twice.
					lanes[item.level]--;
					item.level = -1;
				}
			}
			}
			drawFrame();
			try {
				// A 12 ms pause caps the loop at roughly 80 frames per second.
				Thread.sleep(12);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (pendingItems) {
			// An empty queue ends run at its next check, and zeroed lanes let new texts start from
			// lane 0.
			pendingItems.clear();
			Arrays.fill(lanes, 0);
		}
	}

}
