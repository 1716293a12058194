/*
 * Turns the HTML that the WebView passes through its JavaScript bridge into ExpressEntry items and
 * posts them to activity.timeoutHandler as message what 1.
 */
package com.zebra.ichess.tool.gold;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zebra.ichess.app.base.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递查询源码解析器
 *
 */
final class ExpressSourceParser {

	final ExpressQueryActivity activity;

	ExpressSourceParser(ExpressQueryActivity activity) {
		this.activity = activity;
	}

	@android.webkit.JavascriptInterface
	public void showSource(String html) {
		if (!TextUtils.isEmpty(html)) {
			org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(html);
			List<ExpressEntry> list = new ArrayList<ExpressEntry>();
			// Only the first element whose class equals timeline is read; each element under it
			// whose class begins with content_time gives one entry, taking the text of its time_s
			// and kd_con elements.
			org.jsoup.select.Elements li = document.getElementsByAttributeValue("class", "timeline");
			if (li.isEmpty()) {
				Log.e("ExpressQueryActivity", "没有这个快递");
			} else {
				for (org.jsoup.nodes.Element con : (Iterable<org.jsoup.nodes.Element>) li.first().getElementsByAttributeValueStarting("class", "content_time")) {
					ExpressEntry entry = new ExpressEntry(activity);
					entry.time = con.getElementsByAttributeValue("class", "time_s").text();
					entry.content = con.getElementsByAttributeValue("class", "kd_con").text();
					list.add(entry);
				}
			}

			// A page with no timeline still sends an empty list, which clears the shown list; only
			// empty HTML skips the message and just closes the dialog.
			Message msg = activity.timeoutHandler.obtainMessage(1, list);
			activity.timeoutHandler.sendMessage(msg);
		} else {
			BroadcastHelper.sendToast("无网络连接");

			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
		}
	}

}
