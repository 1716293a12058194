/*
 * Shows the user's own invite code as a QR image. initData takes the code from
 * InviteActivity.getOwnCode, draws the invitation address carrying it into a square bitmap with
 * BoardRenderer.drawQrCode, and writes the code as text underneath.
 */
package com.zebra.ichess.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.BoardRenderer;

/**
 * 二维码: the user's invitation link (the page ChessAppUtils.shareInvitation shares) as a QR code,
 * for a friend to scan, with the invite code below it.
 */
public class Code2DActivity extends BaseActivity {
	private static final int QR_SIZE = 480;

	private View backButton;
	private TextView titleView;
	private ImageView codeImage;
	private TextView codeText;

	public static void start(Context context) {
		context.startActivity(new Intent(context, Code2DActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_code2d);
		titleView = (TextView) findViewById(R.id.activity_title);
		backButton = findViewById(R.id.btn_back);
		codeImage = (ImageView) findViewById(R.id.code2d_image);
		codeText = (TextView) findViewById(R.id.code2d_text);
	}

	@Override
	protected void initListeners() {
		titleView.setText("二维码");
		backButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String code = InviteActivity.getOwnCode();
		// A new ARGB_8888 bitmap starts fully transparent, so it is painted white first to give
		// the black modules a light background.
		Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		// The code fills the whole QR_SIZE square from the top-left corner.
		BoardRenderer.drawQrCode(new Canvas(bitmap), 0, 0, QR_SIZE,
				"http://game-site.example/ic/invitation.aspx?code=" + code, Color.BLACK);
		codeImage.setImageBitmap(bitmap);
		codeText.setText("邀请码 " + code);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back)
			onBackPressed();
	}
}
