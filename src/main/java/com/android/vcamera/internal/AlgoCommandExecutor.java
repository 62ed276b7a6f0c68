/*
 * Puts submitted commands into the scheduler's shared sorted queue and wakes its worker thread to
 * run them. submit casts each Runnable to TaskDecorator. It adds the command and re-sorts the
 * queue under the scheduler's lock, then unparks the worker thread. It returns null on every path,
 * never a Future.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Future;
import java.util.concurrent.locks.LockSupport;

/**
 * AlgoCommand的执行器
 */
public final class AlgoCommandExecutor extends RunnableSubmitter {

    public final AlgoCommandExecutor2 algoScheduler;

    public AlgoCommandExecutor(String name) {
        algoScheduler = new AlgoCommandExecutor2(name);
    }

    @Override
    public final Future submit(Runnable runnable) {
        AlgoCommandExecutor2 scheduler = this.algoScheduler;
        // A Runnable that is not a TaskDecorator throws ClassCastException here. A null passes the
        // cast and only logs a warning.
        TaskDecorator command = (TaskDecorator) runnable;
        if (command == null) {
            VCameraLog.logWarning("AlgoCommandExecutor", "algoCommand must not be null.");
        } else {
            // Holding the scheduler's lock makes the add and the sort one atomic step for anything
            // else that synchronizes on that lock.
            synchronized (scheduler.lock) {
                FrameQueue queue = scheduler.commandQueue;
                queue.items.add(command);
                // Sorting after every add keeps the queue in its sort order whenever the worker
                // reads it.
                queue.sortItems();
                VCameraLog.logDebug("AlgoCommandExecutor",
                        "submit algoCommand: " + command + "; algoCommandQueue: " + scheduler.commandQueue
                                + "; runningPriority: " + scheduler.commandQueue.currentTime);
            }
            // 唤醒执行线程处理新提交的命令
            LockSupport.unpark(scheduler.worker.thread);
        }
        return null;
    }
}
