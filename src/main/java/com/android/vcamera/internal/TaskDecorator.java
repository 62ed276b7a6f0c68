package com.android.vcamera.internal;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A command queued on a LIFO algo worker, ordered by the scheduler snapshot taken when it was
 * dispatched (see SchedulerState.getSnapshot). A requeued copy keeps the index of the original.
 */
public abstract class TaskDecorator implements Runnable {
    public static final AtomicLong INDEX_COUNTER = new AtomicLong();
    public final long priority;
    public final long sessionId;
    public final long segmentId;
    public final long requestId;
    public final int storage3ABufferMaxCount;
    public final boolean fromRawAlgo;
    public final long index;

    public TaskDecorator(PlaybackState snapshot) {
        this.priority = snapshot.startTime;
        this.sessionId = snapshot.lastUpdateTime;
        this.segmentId = snapshot.elapsedTime;
        this.requestId = snapshot.bufferedTime;
        this.storage3ABufferMaxCount = snapshot.retryCount;
        this.fromRawAlgo = snapshot.paused;
        this.index = snapshot.seekTarget != -1 ? snapshot.seekTarget : INDEX_COUNTER.getAndIncrement();
    }

    public abstract void process();

    @Override
    public final void run() {
        process();
    }

    @Override
    public String toString() {
        return "[ priority: " + priority + "; sessionId: " + sessionId + "; index: " + index + " ]";
    }
}
