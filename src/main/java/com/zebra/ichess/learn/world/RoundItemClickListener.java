/*
 * Opens the tapped pairing of the round in WorldWatchActivity.
 */
package com.zebra.ichess.learn.world;

import android.view.View;
import android.widget.AdapterView;

/**
 * 轮项目点击监听
 */
class RoundItemClickListener implements AdapterView.OnItemClickListener {

    final WorldEventActivity activity;

    RoundItemClickListener(WorldEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list header, so row n maps to eventList[n - 1]; the game path is '/' +
        // eventUrl + '-' + white + '-' + black, with both names passed through normalizeName.
        if (position >= 1) {
            RoundItem item = activity.eventList.get(position - 1);
            String url = "/" + activity.eventUrl + "-" + activity.normalizeName(item.white) + "-" + activity.normalizeName(item.black);
            WorldWatchActivity.start(activity, activity.event, activity.eventUrl, url);
        }
    }
}
