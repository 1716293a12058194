/*
 * Unit of work for TaskQueue; each attempt counts before executing, and after two attempts since
 * reset the task reports finished.
 */
package com.zebra.ichess.social.friend;

public abstract class RetryableTask {
    private int failCount;

    abstract protected void execute();

    public abstract boolean isReady();

    public void reset() {
        failCount = 0;
    }

    public boolean isFinished() {
        return failCount >= 2;
    }

    public void attempt() {
        failCount++;
        execute();
    }
}
