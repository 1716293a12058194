package com.zebra.ichess.analysis;

import android.os.Handler;
import android.os.Message;

/**
 * Calls the activity controller's refresh for every message, whatever its contents. It is built
 * with the no-argument Handler constructor, so it runs on the Looper of the thread that created
 * it.
 */
class RefreshHandler extends Handler {

    final BlunderActivity activity;

    RefreshHandler(BlunderActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        this.activity.controller.refresh();
    }
}
