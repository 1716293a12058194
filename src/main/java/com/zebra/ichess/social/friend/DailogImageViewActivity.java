/*
 * Shows the image at the URL in the "url" extra, in a dialog-style activity that closes on an
 * outside touch. The image view is a square 90 percent of the screen width: on a 1080-pixel-wide
 * screen, 9 * 1080 / 10 gives 972 pixels per side.
 */
package com.zebra.ichess.social.friend;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.ChessAppUtils;

public class DailogImageViewActivity extends BaseActivity {

	public static void start(Context context, String avatarUrl) {
		Intent intent = new Intent(context, DailogImageViewActivity.class);
		intent.putExtra("url", avatarUrl);
		context.startActivity(intent);
	}

	private ImageView imageView;

	@Override
	protected void initViews() {
		setFinishOnTouchOutside(true);
		setContentView(R.layout.dailog_share_new_challenge);
		imageView = (ImageView) findViewById(R.id.img_share);
		imageView.getLayoutParams().width = 9 * application.getDisplayMetrics().widthPixels / 10;
		// The height also uses widthPixels, which keeps the view square whatever the screen's
		// aspect ratio.
		imageView.getLayoutParams().height = 9 * application.getDisplayMetrics().widthPixels / 10;
	}

	@Override
	protected void initListeners() {
		ChessAppUtils.displayPrimaryImage(getIntent().getStringExtra("url"),
				imageView);
	}

}
