/*
 * Receives the game page's markup from page script and passes its fields to updateGame. Empty
 * markup shows a toast and closes the loading dialog. Otherwise the first element whose own text
 * contains 'Game' sets the scope of the search, and without such an element the call returns
 * silently.
 */
package com.zebra.ichess.learn.world;

import android.webkit.JavascriptInterface;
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

    @JavascriptInterface
    public void showSource(String html) {
        if (TextUtils.isEmpty(html)) {
            BroadcastHelper.sendToast("无网络连接");
            if (activity.loadingDialog.isShowing())
                activity.loadingDialog.dismiss();
        } else {
            org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(html);
            org.jsoup.nodes.Element game = document.getElementsMatchingOwnText("Game").first();
            if (game == null)
                return;
            org.jsoup.nodes.Element body = game.parent();
            // Clocks are searched in the whole document, every other field only under the parent
            // of that element.
            org.jsoup.select.Elements times = document.getElementsByAttributeValueContaining("class", "cbPlayerPaneClock");
            org.jsoup.select.Elements roomName = body.getElementsByAttributeValueContaining("data-bind", "data().roomData.name");
            org.jsoup.select.Elements whiteLink = body.getElementsByAttributeValueContaining("data-bind", "white().longName");
            org.jsoup.select.Elements blackLink = body.getElementsByAttributeValueContaining("data-bind", "black().longName");
            org.jsoup.select.Elements result = body.getElementsByAttributeValue("class", "cbMoveResult");
            org.jsoup.select.Elements moves = body.getElementsByAttributeValueContaining("class", "cbRootMove");
            // On a jsoup Elements list, attr reads the first element that has the attribute, and
            // text joins all matches with spaces, the separator updateGame splits moves and clocks
            // on.
            String whiteHref = whiteLink.attr("href");
            String blackHref = blackLink.attr("href");
            activity.updateGame(roomName.text(), whiteLink.text(), blackLink.text(), whiteHref, blackHref, times.text(), moves.text(), result.text());
        }
    }

}
