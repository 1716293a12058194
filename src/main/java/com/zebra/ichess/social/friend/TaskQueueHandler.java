/*
 * Handles the queue's timer message: while started, the head of pending is removed, re-added at
 * the tail unless finished, and the next head is scheduled.
 */
package com.zebra.ichess.social.friend;

import android.os.Handler;
import android.os.Message;

class TaskQueueHandler extends Handler {
    final TaskQueue queue;

    TaskQueueHandler(TaskQueue taskQueue) {
        queue = taskQueue;
    }

    @Override
    public void handleMessage(Message msg) {
        if (queue.started && !queue.pending.isEmpty()) {
            RetryableTask task = (RetryableTask)queue.pending.remove(0);
            if (!task.isFinished())
                queue.pending.add(task);
            queue.scheduleNext();
        }
    }
}
