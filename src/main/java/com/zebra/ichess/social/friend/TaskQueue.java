/*
 * Runs RetryableTasks one at a time in round robin on a Handler timer. The head of pending is
 * attempted and a 3000 ms message is posted; when it fires, TaskQueueHandler moves the head to the
 * tail, or drops it once finished, and the next head runs. Tasks not ready on enqueue go to
 * waiting instead.
 */
package com.zebra.ichess.social.friend;

import android.annotation.SuppressLint;
import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

public class TaskQueue {
    private static TaskQueue instance;

    public static TaskQueue getInstance() {
        if (instance == null)
            instance = new TaskQueue();
        return instance;
    }

    private boolean running = false;
    boolean started = false;

    List pending = new LinkedList();
    private List waiting = new LinkedList();

    @SuppressLint("HandlerLeak")
    private Handler handler = new TaskQueueHandler(this);

    /**
     * Each call restarts the timer; a lone task runs at 0 s and 3 s and is dropped at 6 s.
     */
    final void scheduleNext() {
        if (pending.isEmpty()) {
            running = false;
            handler.removeMessages(0);
        } else {
            running = true;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 3000L);
            ((RetryableTask)pending.get(0)).attempt();
        }
    }

    public void start() {
        if (!started) {
            started = true;
            scheduleNext();
        }
    }

    /**
     * A task already in either list is ignored; a ready task has its count reset and runs at once
     * only if the queue is started but idle.
     */
    public void enqueue(RetryableTask task) {
        if (!waiting.contains(task) && !pending.contains(task))
            if (task.isReady()) {
                pending.add(task);
                task.reset();
                if (started && !running)
                    this.scheduleNext();
            } else {
                waiting.add(task);
                task.attempt();
            }
    }

    public void stop() {
        if (started) {
            started = false;
            running = false;
            handler.removeMessages(0);
        }
    }

    public void defer(RetryableTask task) {
        boolean wasHead = pending.indexOf(task) == 0;
        waiting.add(task);
        pending.remove(task);
        // Only when the head leaves must the next task start now; otherwise the running timer
        // still belongs to the head.
        if (wasHead && started)
            scheduleNext();
    }

    public void clear() {
        running = false;
        handler.removeMessages(0);
        pending.clear();
        waiting.clear();
    }
}
