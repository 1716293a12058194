package com.zebra.ichess.learn.world;

import android.text.TextUtils;

import com.zebra.ichess.app.base.BroadcastHelper;

/**
 * 网页源代码桥
 */
final class PageSourceBridge {

    final WorldWatchActivity activity;

    PageSourceBridge(WorldWatchActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by page JavaScript through the WebView's bridge thread, not the main thread. Empty
     * html shows a toast and closes the loading dialog; otherwise the scraped fields go to
     * updateGame in the order it declares.
     */
    public void showSource(String html) {
        if (TextUtils.isEmpty(html)) {
            BroadcastHelper.sendToast("无网络连接");
            if (activity.loadingDialog.isShowing())
                activity.loadingDialog.dismiss();
        } else {
            org.jsoup.nodes.f document = c.a.a_2.a(html);
            org.jsoup.nodes.k body = document.c("Game").d().k();
            c.a.c.c_2 times = document.d("class", "cbPlayerPaneClock");
            c.a.c.c_2 roomName = body.d("data-bind", "data().roomData.name");
            c.a.c.c_2 whiteLink = body.d("data-bind", "white().longName");
            c.a.c.c_2 blackLink = body.d("data-bind", "black().longName");
            c.a.c.c_2 result = body.b("class", "cbMoveResult");
            c.a.c.c_2 moves = body.d("class", "cbRootMove");
            String whiteHref = whiteLink.a("href");
            String blackHref = blackLink.a("href");
            activity.updateGame(roomName.b(), whiteLink.b(), blackLink.b(), whiteHref, blackHref, times.b(), moves.b(), result.b());
        }
    }

}
