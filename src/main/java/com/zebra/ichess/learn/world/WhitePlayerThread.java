/*
 * Fetches the linked player page for white on a background thread and stores the player id found
 * there in activity.whitePlayerId, which the player-name taps read.
 */
package com.zebra.ichess.learn.world;

import android.text.TextUtils;

import com.zebra.ichess.util.ChessAppUtils;

class WhitePlayerThread extends Thread {

    final WorldWatchActivity activity;

    private final String url;

    WhitePlayerThread(WorldWatchActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(url)) {
            String html = ChessAppUtils.fetchUrlContent(url);
            if (!TextUtils.isEmpty(html)) {
                org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(html);
                org.jsoup.nodes.Element link = document.getElementsMatchingOwnText("Chess-DB").first();
                if (link != null) {
                    String s = link.attr("href");
                    // The id is whatever follows the last '=' in the first matching link's href;
                    // with no '=' the whole href is kept.
                    activity.whitePlayerId = s.substring(s.lastIndexOf("=") + 1);
                }
            }
        }
    }
}
