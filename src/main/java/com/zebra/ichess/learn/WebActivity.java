/*
 * Shows one web page in a WebView under a title bar. start passes the URL and the title as intent
 * extras, and initListeners reads them to load the page and set the title. Any registered click,
 * which is only the back button, closes the screen.
 */
package com.zebra.ichess.learn;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class WebActivity extends BaseActivity {
	private TextView titleView;
	private View backButton;
	private WebView webView;
	
	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.web_activity);
		titleView = (TextView) findViewById(R.id.title_view);
		backButton = findViewById(R.id.back_button);
		webView = (WebView) findViewById(R.id.web_view);
	}

	@Override
	protected void initListeners() {
		int screenWidth = application.getDisplayMetrics().widthPixels;
		// pages are laid out for a 720 px wide screen
		webView.setInitialScale(100 * screenWidth / 720);
		webView.loadUrl(getIntent().getStringExtra("url"));
		
		titleView.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		onBackPressed();
	}

}
