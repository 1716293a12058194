package com.zebra.ichess.learn.world;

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
     * Runs on the WebView's bridge thread. Empty html shows a toast and closes the loading dialog.
     */
    public void showSource(String html) {
        if (TextUtils.isEmpty(html)) {
            BroadcastHelper.sendToast("无网络连接");
            if (activity.loadingDialog.isShowing())
                activity.loadingDialog.dismiss();
        } else {
            org.jsoup.nodes.k document = c.a.a_2.a(html).d("data-bind", "ppGrid: rounds").d();
            activity.eventUrl = document.d("data-bind", "parents[0].teamGrouping").d().m();
            // An empty eventUrl posts nothing and leaves the previous list in place.
            if (!TextUtils.isEmpty(activity.eventUrl)) {
                List<RoundItem> eventList = new ArrayList<>();
                c.a.c.c_2 rows = document.b("data-bind", "click: open");
                for (org.jsoup.nodes.k row : rows) {
                    RoundItem item = new RoundItem(activity);
                    item.white = row.d("data-bind", "white").b();
                    item.black = row.d("data-bind", "black").b();
                    item.result = row.d("data-bind", "result").b();
                    eventList.add(item);
                }
                // Rows built here reach the main thread as message 1, which WorldEventHandler
                // handles.
                Message message = activity.refreshHandler.obtainMessage(1, eventList);
                activity.refreshHandler.sendMessage(message);
            }
        }
    }
}
