/*
 * Shows the shipping progress for one order. initData requests the order's tracking data by the id
 * extra and shows a loading dialog. The reply broadcast carries a carrier type and a tracking
 * code. With both present, a tracking page is loaded into a WebView whose JavaScript can reach
 * ExpressSourceParser as local_obj, and a delayed message is queued for ExpressQueryHandler. With
 * either missing, the not-shipped placeholder appears instead.
 */
package com.zebra.ichess.tool.gold;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ExpressQueryActivity extends BaseActivity {

	private View backView;
	View emptyView;
	private ListView listView;
	private TextView titleView;
	WebView webView;
	LoadingDialog loadingDialog;
	List logisticsList = new ArrayList();
	BaseAdapter adapter;
	Handler timeoutHandler;

	public static void start(Activity activity, long orderId) {
		Intent intent = new Intent(activity, ExpressQueryActivity.class);
		intent.putExtra("id", orderId);
		activity.startActivity(intent);
	}

	/**
	 * The handler and the adapter exist from construction, before initViews has found any view.
	 */
	public ExpressQueryActivity() {
		timeoutHandler = new ExpressQueryHandler(this);
		adapter = new ExpressAdapter(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.query_page);
		webView = (WebView) findViewById(R.id.query_web_view);
		listView = (ListView) findViewById(R.id.query_list_view);
		titleView = (TextView) findViewById(R.id.brief_header_title);
		backView = findViewById(R.id.brief_header_back);

		LinearLayout linearLayout = new LinearLayout(this);
		getLayoutInflater().inflate(R.layout.empty_page, linearLayout);
		// The placeholder is a non-selectable list header rather than the list's empty view, and
		// it starts hidden.
		listView.addHeaderView(linearLayout, null, false);
		((TextView) linearLayout.findViewById(R.id.dailog_hint)).setText("您的商品暂未发货");
		emptyView = linearLayout.findViewById(R.id.message_input);
		emptyView.setVisibility(View.GONE);
		// The height is the screen height less 120 dp. For example, 1920 px at density 3 gives
		// 1560 px.
		emptyView.getLayoutParams().height = (int) (application.getDisplayMetrics().heightPixels - 120 * application.getDisplayMetrics().density);
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.queryExpressAction.equals(intent.getAction())) {
			String strType = intent.getStringExtra("type");
			String strCode = intent.getStringExtra("code");
			if (TextUtils.isEmpty(strType) || TextUtils.isEmpty(strCode)) {
				// loadingDialog is created in initListeners, so this branch depends on that having
				// run.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				emptyView.setVisibility(View.VISIBLE);
			} else {
				String webUrl = String.format("http://m.kuaidi.com/all/%s/%s.html", strType, strCode);
				webView.loadUrl(webUrl);
				// The loading dialog is not dismissed here. Message 0 reaches the handler 2
				// seconds later unless onDestroy removes it first.
				timeoutHandler.sendEmptyMessageDelayed(0, 2000L);
			}
		}
	}

	@Override
	protected void initListeners() {
		titleView.setText("查看物流");
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ExpressSourceParser(this), "local_obj");
		loadingDialog = new LoadingDialog(this, "加载中...", R.anim.loading_animation);
	}

	@Override
	protected void initData() {
		CommandSender.requestLongData(getIntent().getLongExtra("id", 0L));
		loadingDialog.show();
	}

	@Override
	protected void loadData() {
		registerAction(BroadcastHelper.queryExpressAction);
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brief_header_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the pending message keeps the handler from running after the activity is
		// destroyed.
		timeoutHandler.removeMessages(0);
		super.onDestroy();
	}
}
