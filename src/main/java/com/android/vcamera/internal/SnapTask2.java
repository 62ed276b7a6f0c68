/*
 * Queues one snap request and then runs it. run() offers snapRequest to the shared deque under
 * queueLock and signals notEmpty so one waiting consumer wakes. It then submits the same request
 * to an executor from the scheduler and keeps the Future in future.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class SnapTask2 implements Runnable {
    public final NamedScheduler executor;
    public final LinkedBlockingDeque snapQueue;
    public final SnapTask snapRequest;
    public final Lock queueLock;
    public final Condition notEmpty;

    public Future future;

    public SnapTask2(SnapTask snapTask, ReentrantLock reentrantLock, Condition condition, LinkedBlockingDeque linkedBlockingDeque, DeviceInfo3 snapScheduler) {
        this.snapRequest = snapTask;
        this.queueLock = reentrantLock;
        this.notEmpty = condition;
        this.snapQueue = linkedBlockingDeque;
        this.executor = snapScheduler;
    }

    @Override
    public final void run() {
        VCameraLog.logCaptureWithId("SnapExecutor", snapRequest.controller.captureId, "submit snap=" + this.snapRequest);
        this.queueLock.lock();
        try {
            VCameraLog.logCaptureWithId("SnapExecutor", this.snapRequest.controller.captureId, "remaining snap count=" + this.snapQueue.size());
            // The signal is sent while queueLock is held, as a Condition requires. When the deque
            // is full, offer returns false, so the exception leaves after the unlock and nothing
            // is submitted.
            if (this.snapQueue.offer(this.snapRequest)) {
                this.notEmpty.signal();
            } else {
                throw new VCameraException("too much snap in queue, can't over more!");
            }
        } finally {
            this.queueLock.unlock();
        }
        future = this.executor.createExecutor().submit(this.snapRequest);
    }
}
