/*
 * Image view that draws its bitmap drawable as a circle between a shared background and a shared
 * overlay mask. The background, the circular crop and the mask are drawn in that order on each
 * frame, all scaled to the view's size. The crop is cached in croppedBitmap and rebuilt only when
 * the drawable or the view size changes.
 */
package com.zebra.ichess.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MyApplication;

public class RoundImageView extends ImageView {

	/**
	 * These bitmaps are decoded once, when the class loads, and every instance shares them.
	 */
	private static final Bitmap maskBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
			R.drawable.round_mask);
	private static final Bitmap backgroundBitmap = BitmapFactory.decodeResource(MyApplication.getInstance()
			.getResources(), R.drawable.avatar_round_background);
	private static final ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(
			new float[] { 0.308f, 0.609f, 0.082f, 0, 0, 0.308f, 0.609f, 0.082f, 0, 0, 0.308f, 0.609f, 0.082f, 0, 0, 0,
					0, 0, 1, 0 });

	private Paint paint = new Paint();

	private Rect srcRect;
	private Rect destRect;
	private Rect maskSrcRect;
	private Rect backgroundSrcRect;
	private Bitmap croppedBitmap;
	private Drawable lastDrawable;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		destRect = new Rect();
		srcRect = new Rect();
		maskSrcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
		backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
	}

	/**
	 * This paints a filled circle, then draws the drawable with SRC_IN so only pixels inside the
	 * circle survive. destRect must already hold the view size, which onDraw sets. The drawable
	 * must be a BitmapDrawable, or the cast throws.
	 */
	public Bitmap getCroppedRoundBitmap() {
		int width = getWidth();
		int height = getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// The radius comes from the width only. For example, a 100x80 view gives a circle of
		// radius 50 centred at (50, 40).
		canvas.drawCircle(destRect.right / 2, destRect.bottom / 2, destRect.right / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

		// srcRect covers the whole source bitmap, which is then scaled into the view-sized
		// destRect.
		srcRect.right = bitmap.getWidth();
		srcRect.bottom = bitmap.getHeight();
		canvas.drawBitmap(bitmap, srcRect, destRect, paint);

		return output;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// A zero-sized view would make Bitmap.createBitmap throw, so the draw is skipped.
		if(getWidth() == 0 || getHeight() == 0) {
			return;
		}
		measure(0, 0);
		destRect.right = getWidth();
		destRect.bottom = getHeight();
		canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, destRect, paint);
		if (getDrawable() != null) {
			// The cropped bitmap is rebuilt only when a different drawable is set or the view size
			// changes. Otherwise the cached one is drawn.
			if (!getDrawable().equals(lastDrawable) || croppedBitmap.getWidth() != getWidth()
					|| croppedBitmap.getHeight() != getHeight()) {
				// On the first draw, lastDrawable is null, so equals fails and this rebuild runs
				// before croppedBitmap, still null, is ever read.
				croppedBitmap = getCroppedRoundBitmap();
				lastDrawable = getDrawable();
			}
			canvas.drawBitmap(croppedBitmap, 0, 0, paint);
		}
		canvas.drawBitmap(maskBitmap, maskSrcRect, destRect, paint);
	}

}
