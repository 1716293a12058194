/*
 * Runs WorldEventActivity's page reads and list updates on the handler's thread, dropping any
 * message that arrives once the activity is finishing.
 */
package com.zebra.ichess.learn.world;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 赛事消息处理
 */
class WorldEventHandler extends Handler {

    final WorldEventActivity activity;

    WorldEventHandler(WorldEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing())
            switch (msg.what) {
                case 0:
                    // Has the page pass its html markup, wrapped in head tags, to
                    // local_obj.showSource, then calls scheduleRefresh.
                    activity.webView.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    activity.scheduleRefresh();
                    break;
                // Message 1 carries the list built by RoundListBridge; it replaces eventList whole
                // before the adapter is notified.
                case 1:
                    if (activity.loadingDialog.isShowing())
                        activity.loadingDialog.dismiss();
                    activity.titleView.setText("第 " + activity.eventUrl + " 轮");
                    activity.eventList = (List<RoundItem>) msg.obj;
                    activity.adapter.notifyDataSetChanged();
                    break;
            }
    }
}
