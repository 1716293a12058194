/*
 * Decodes a picked image at a reduced size, lets the user crop it in ClipImageLayout, then encodes
 * the crop and uploads it through CloudManager. The integer tag passed to start picks the target:
 * a user icon, a club icon, or side A or B of a card. Upload callbacks go to the shared handler.
 * The result is preset to canceled, so a caller sees success only if something else sets it.
 */
package com.zebra.ichess.social.club;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.CloudManager;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.widget.clip.ClipImageLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ClipImageActivity extends BaseActivity {

	private ClipImageLayout clipLayout;
	/**
	 * 0 user icon, 1 club icon, 2 card side A, 3 card side B; read from the "setTag" extra,
	 * defaulting to 0.
	 */
	private int imageType;
	/**
	 * Passed to every upload call so upload results come back to this activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new UploadHandler(this);

	/**
	 * 计算图片的缩放值
	 */
	public static int calcSampleSize(int rawWidth, int rawHeight, int reqWidth, int reqHeight) {
		// Only the shorter raw side is compared with its required size. Example: raw 3000x2000,
		// required 960x960: width exceeds height, so 2000/960+1 = 3. If the image already fits
		// both limits, 1 is kept.
		int inSampleSize = 1;

		if (rawHeight > reqHeight || rawWidth > reqWidth) {
			if (rawWidth <= rawHeight) {
				inSampleSize = rawWidth / reqWidth + 1;
			} else {
				inSampleSize = rawHeight / reqHeight + 1;
			}
		}
		return inSampleSize;
	}

	private Bitmap decodeBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight without allocating pixels; that
			// stream is consumed, so a second one is opened for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory
					.decodeStream(in,
							null, options);
			in.close();
			// Target side is screen width minus 40dp, e.g. 1080px at density 3 gives 1080-120 =
			// 960.
			int shortSide = (int) (application.getDisplayMetrics().widthPixels - 40 * application.getDisplayMetrics().density);
			options.inSampleSize = calcSampleSize(options.outWidth,
					options.outHeight, shortSide, shortSide);
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	static public void start(Activity activity, int tag, Uri uri) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra("setTag", tag);
		intent.putExtra("uri", uri);
		// The request code is R.id.clip_image, which the caller's onActivityResult can match.
		activity.startActivityForResult(intent, R.id.clip_image);
	}

	Button confirmButton;

	@Override
	protected void initViews() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_clip_image);
		clipLayout = (ClipImageLayout) findViewById(R.id.clip_image_layout);
		confirmButton = (Button) findViewById(R.id.confirm);
	}

	@Override
	protected void initListeners() {
		setResult(RESULT_CANCELED);
		imageType = getIntent().getIntExtra("setTag", 0);
		Bitmap bitmap = decodeBitmap((Uri) getIntent().getParcelableExtra(
				"uri"));
		if (bitmap != null)
			clipLayout.setImage(bitmap, imageType < 2 ? 1.0f : 0.625f);
		else
			finish();
	}

	@Override
	protected void loadData() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		byte[] imageBytes;
		Bitmap bitmap;
		int userId;
		// Icons are clipped to 128x128 and sent as PNG; cards are clipped to 480x300, sent as JPEG
		// and also written locally.
		switch (imageType) {
		case 0:
			bitmap = clipLayout.clip(128, 128);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			userId = FriendManager.getInstance().getSelfInfo().getUserId();
			CloudManager.getInstance().uploadUserIcon(userId, baos.toByteArray(), handler);
			break;
		case 1:
			bitmap = clipLayout.clip(128, 128);
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			int cid = ClubManager.getInstance().getCurrentClub().getId();
			CloudManager.getInstance().uploadClubIcon(cid, baos.toByteArray(), handler);
			break;
		case 2:
			bitmap = clipLayout.clip(480, 300);
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			userId = FriendManager.getInstance().getSelfInfo().getUserId();
			imageBytes = baos.toByteArray();
			CloudManager.getInstance().uploadCardImage(userId, "A", imageBytes, handler);
			// Local copy named user id plus side, e.g. "42A.jpg" for user 42.
			FileUtil.writeFile(new File(FileUtil.pngDir + userId + "A.jpg"), imageBytes);
			break;
		case 3:
			bitmap = clipLayout.clip(480, 300);
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			userId = FriendManager.getInstance().getSelfInfo().getUserId();
			imageBytes = baos.toByteArray();
			CloudManager.getInstance().uploadCardImage(userId, "B", imageBytes, handler);
			FileUtil.writeFile(new File(FileUtil.pngDir + userId + "B.jpg"), imageBytes);
			break;
		}
		// Disabled after any tap, so the crop is uploaded at most once per screen; an imageType
		// above 3 uploads nothing yet still disables it.
		confirmButton.setEnabled(false);
	}

}
