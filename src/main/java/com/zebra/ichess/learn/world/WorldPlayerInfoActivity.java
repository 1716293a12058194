/*
 * Shows one player's profile, keyed by the id passed in the "id" extra. The photo loads straight
 * from a URL built from that id. The profile page is fetched as HTML on a worker thread by run(),
 * and the text is sent to WorldPlayerInfoHandler as message 0, which fills the views. Tapping the
 * photo opens it enlarged. The action button disables itself and starts a
 * WorldPlayerDownloadThread.
 */
package com.zebra.ichess.learn.world;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.social.friend.DailogImageViewActivity;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.LoadingDialog;

public class WorldPlayerInfoActivity extends BaseActivity implements Runnable {
	private TextView titleView;
	private View backButton;
	View actionButton;

	/**
	 * The label, field and value views are public to the package so the handler and download
	 * thread can fill or toggle them. valueView4 and valueView5 are bound to the two info value
	 * views, not to ratings.
	 */
	View labelView1;
	View labelView2;
	View labelView3;
	View fieldView1;
	View fieldView2;
	View fieldView3;
	TextView valueView1;
	TextView valueView2;
	TextView valueView3;
	TextView valueView4;
	TextView valueView5;
	ImageView photoView;
	ImageView flagView;
	TextView nameView;
	TextView ratingView;
	TextView countryView;
	TextView infoView1;
	TextView infoView2;
	TextView infoView3;
	TextView infoView4;
	
	/**
	 * Comes from the intent extra and is placed unescaped into the photo and page URLs.
	 */
	String playerId;
	String pageUrl;
	
	LoadingDialog loadingDialog;

	Handler handler = new WorldPlayerInfoHandler(this);

	public static void start(Context context,String playerId) {
		Intent applyIntent = new Intent(context, WorldPlayerInfoActivity.class);
		applyIntent.putExtra("id", playerId);
		context.startActivity(applyIntent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_player_detail);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = findViewById(R.id.iv_back);
		actionButton = findViewById(R.id.tv_add_friend);
		labelView1=findViewById(R.id.tv_ratinglabel1);
		labelView2=findViewById(R.id.tv_ratinglabel2);
		labelView3=findViewById(R.id.tv_ratinglabel3);
		fieldView1=findViewById(R.id.tv_ratingfield1);
		fieldView2=findViewById(R.id.tv_ratingfield2);
		fieldView3=findViewById(R.id.tv_ratingfield3);
		valueView1=(TextView)findViewById(R.id.tv_rating1);
		valueView2=(TextView)findViewById(R.id.tv_rating2);
		valueView3=(TextView)findViewById(R.id.tv_rating3);
		photoView=(ImageView)findViewById(R.id.iv_photo);
		flagView=(ImageView)findViewById(R.id.iv_country);
		nameView=(TextView)findViewById(R.id.tv_name);
		ratingView=(TextView)findViewById(R.id.tv_rating);
		countryView=(TextView)findViewById(R.id.tv_details_country);
		infoView1=(TextView)findViewById(R.id.tv_info1);
		valueView4=(TextView)findViewById(R.id.tv_info1value);
		infoView2=(TextView)findViewById(R.id.tv_info2);
		valueView5=(TextView)findViewById(R.id.tv_info2value);
		infoView3=(TextView)findViewById(R.id.tv_info3);
		infoView4=(TextView)findViewById(R.id.tv_info4);
	}

	@Override
	protected void initListeners() {
		playerId = getIntent().getStringExtra("id");
		titleView.setText("大师信息");
	
		ChessAppUtils.displayQuaternaryImage("https://chess-db.com/public/tmp/"+playerId+".jpg", photoView);
		loadingDialog = new LoadingDialog(this, "加载中...", R.anim.loading_animation);
	}

	@Override
	protected void initData() {
		// The worker runs run() on its own thread while the loading dialog shows on the UI thread.
		new Thread(this).start();
		loadingDialog.show();
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
		actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_photo:
			DailogImageViewActivity.start(this,"https://chess-db.com/public/tmp/"+playerId+".jpg");
			break;
		case R.id.tv_add_friend:
			// Disabling first stops further taps from starting another download thread while one
			// is running.
			actionButton.setEnabled(false);
			(new WorldPlayerDownloadThread(this)).start();
			break;
		}
	}

	// Fetches the player page on a worker thread and hands the HTML to the handler.
	@Override
	public void run() {
		// Blocks on the network, which is why it runs only from the thread started in initData.
		String html=ChessAppUtils.fetchUrlContent("https://chess-db.com/public/pinfo.jsp?id=" + playerId);
		// The HTML travels as the message's obj with what = 0; the handler receives whatever
		// fetchUrlContent returned.
		Message msg = handler.obtainMessage(0, html);
		handler.sendMessage(msg);
	}
}
