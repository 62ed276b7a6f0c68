/*
 * Single worker that runs queued timestamped commands one at a time with a pause between them.
 * runWorker loops forever: it takes the next command, releases it, then sleeps for the command's
 * timestamp, or for mPeriod when that timestamp is -1. When no command is waiting, the worker
 * parks until submit adds one and unparks the worker thread.
 */
package com.android.vcamera.internal;

import android.os.SystemClock;

import java.util.concurrent.locks.LockSupport;

public final class TimerCommandExecutor implements TaskPipeline {
    public final PriorityCommandQueue commandQueue;
    public final long mPeriod;
    public final WorkerThread thread;
    public final Object parkLock = new Object();

    public TimerCommandExecutor(PriorityTaskQueues priorityTaskQueues, long period) {
        this.commandQueue = priorityTaskQueues;
        this.mPeriod = period;
        this.thread = new WorkerThread(this, new TimerThreadFactory());
        VCameraLog.logDebug("SchedulerModule_TimerCommandExecutor", "TimerCommandExecutor mPeriod:" + this.mPeriod);
    }

    public final void runWorker() {
        VCameraLog.logDebug("SchedulerModule_TimerCommandExecutor", "runWorker for (; ; )");
        while (true) {
            TimestampedSource command = (TimestampedSource) this.commandQueue.takeCommand();
            VCameraLog.logDebug("SchedulerModule_TimerCommandExecutor", "runWorker command " + command);
            SystemClock.elapsedRealtime();
            if (command != null) {
                command.release();
                long timestamp = command.getTimestamp();
                // A timestamp of -1 selects the default period; with mPeriod 33, a command stamped
                // -1 is followed by a 33 ms sleep.
                if (timestamp == -1) {
                    timestamp = this.mPeriod;
                }
                VCameraLog.logDebug("SchedulerModule_TimerCommandExecutor", "waitForNextCommand period =" + timestamp);
                // Zero or a negative wait other than -1 lets the next command run at once.
                if (timestamp > 0) {
                    try {
                        Thread.sleep(timestamp);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the sleep short; the loop keeps running.
                        e.printStackTrace();
                    }
                }
            } else {
                VCameraLog.logDebug("SchedulerModule_TimerCommandExecutor", "runWorker park");
                // park can also return spuriously, in which case the loop simply polls the queue
                // again.
                LockSupport.park(this.parkLock);
            }
        }
    }

    public final void submit(TimestampedSource command) {
        VCameraLog.logDebug("SchedulerModule_TimerCommandExecutor", "submit command " + command);
        this.commandQueue.addCommand(command);
        // Unparking before park leaves a permit, so a worker that is about to park returns at once
        // and sees the new command.
        LockSupport.unpark(this.thread.worker);
        VCameraLog.logDebug("SchedulerModule_TimerCommandExecutor", "submit unpark");
    }
}
