/*
 * Turns the round page's markup into RoundItem pairings for WorldEventActivity. Inside the first
 * element bound to 'ppGrid: rounds' it reads the team-grouping text as eventUrl, builds one item
 * per row bound exactly to 'click: open', and sends the list to refreshHandler as message 1.
 */
package com.zebra.ichess.learn.world;

import android.webkit.JavascriptInterface;
import android.os.Message;
import android.text.TextUtils;

import com.zebra.ichess.app.base.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮列表网页源代码桥
 */
final class RoundListBridge {

    final WorldEventActivity activity;

    RoundListBridge(WorldEventActivity activity) {
        this.activity = activity;
    }

    /**
     * WebView calls JavaScript interface methods off the UI thread, so the list is handed over
     * through the handler instead of going to the adapter here.
     */
    @JavascriptInterface
    public void showSource(String html) {
        if (TextUtils.isEmpty(html)) {
            BroadcastHelper.sendToast("无网络连接");
            if (activity.loadingDialog.isShowing())
                activity.loadingDialog.dismiss();
        } else {
            org.jsoup.nodes.Element document = org.jsoup.Jsoup.parse(html).getElementsByAttributeValueContaining("data-bind", "ppGrid: rounds").first();
            org.jsoup.nodes.Element grouping = document == null ? null : document.getElementsByAttributeValueContaining("data-bind", "parents[0].teamGrouping").first();
            String eventUrl = grouping == null ? "" : grouping.text();
            // Without the grid or a non-empty grouping text nothing is posted, so the shown list
            // and eventUrl keep their earlier values.
            if (!TextUtils.isEmpty(eventUrl)) {
                activity.eventUrl = eventUrl;
                List<RoundItem> eventList = new ArrayList<>();
                org.jsoup.select.Elements rows = document.getElementsByAttributeValue("data-bind", "click: open");
                for (org.jsoup.nodes.Element row : rows) {
                    RoundItem item = new RoundItem(activity);
                    item.white = row.getElementsByAttributeValueContaining("data-bind", "white").text();
                    item.black = row.getElementsByAttributeValueContaining("data-bind", "black").text();
                    item.result = row.getElementsByAttributeValueContaining("data-bind", "result").text();
                    eventList.add(item);
                }
                Message message = activity.refreshHandler.obtainMessage(1, eventList);
                activity.refreshHandler.sendMessage(message);
            }
        }
    }
}
