/*
 * Runs the two steps of an express query on the handler's thread: what 0 makes the WebView hand
 * its page HTML to a JavaScript bridge, and what 1 swaps in a parsed List of entries and refreshes
 * the list. Messages are dropped once the activity is finishing.
 */
package com.zebra.ichess.tool.gold;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.List;

@SuppressLint("HandlerLeak")
class ExpressQueryHandler extends Handler {

	final ExpressQueryActivity activity;

	ExpressQueryHandler(ExpressQueryActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (!activity.isFinishing())
			switch (msg.what) {
			case 0:
				activity.webView
						.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				break;

			case 1:

				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
				activity.logisticsList.clear();
				activity.logisticsList.addAll((List) msg.obj);
				activity.adapter.notifyDataSetChanged();

				break;
			}
	}
}
