/*
 * Drives a looping wait animation on a WaitMoveView: each message advances a 16-step counter,
 * splits sectionWidth between the left and right indicators, and queues the next message 30 ms
 * later, so the handler reschedules itself on every message.
 */
package com.zebra.ichess.widget;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

class WaitMoveHandler extends Handler {
    final WaitMoveView view;

    WaitMoveHandler(WaitMoveView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        this.view.leftWidth = (this.view.leftWidth + 1) % 16;
        // Step 5 with sectionWidth 160 gives a left width of 50 and a right width of 110; the two
        // widths always add up to sectionWidth, and step 15 wraps back to 0.
        int leftWidth = (WaitMoveView.sectionWidth * this.view.leftWidth) / 16;
        ViewGroup.LayoutParams leftParams = this.view.leftIndicator.getLayoutParams();
        leftParams.width = leftWidth;
        this.view.leftIndicator.setLayoutParams(leftParams);
        ViewGroup.LayoutParams rightParams = this.view.rightIndicator.getLayoutParams();
        rightParams.width = WaitMoveView.sectionWidth - leftWidth;
        this.view.rightIndicator.setLayoutParams(rightParams);
        this.view.invalidate();
        this.view.handler.sendEmptyMessageDelayed(0, 30);
    }
}
