/*
 * Shows a ProgressDialog with a custom layout holding a message text and an icon whose background
 * is an animation. onCreate must look up the views before startLoading fills them. The animation
 * is then started by an AnimationStarter posted to the icon view.
 */
package com.zebra.ichess.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;

public class LoadingDialog extends ProgressDialog {
	private TextView messageView;
	private ImageView imageView;
	private String message;
	private int iconRes;
	AnimationDrawable animation;

	public LoadingDialog(Context context, String message, int icon){
		super(context, 2131427337);
		this.message = message;
		this.iconRes = icon;
        setCanceledOnTouchOutside(false);
	}
	
	private void startLoading() {	
		messageView.setText(message);
		imageView.setBackgroundResource(iconRes);
		// The iconRes drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		animation = (AnimationDrawable)imageView.getBackground();
		imageView.post(new AnimationStarter(this));
	}
	
	private void initViews() {
		setContentView(2130903139);
		messageView = (TextView)findViewById(R.id.message);
		imageView = (ImageView)findViewById(R.id.icon);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		startLoading();
	}

}
