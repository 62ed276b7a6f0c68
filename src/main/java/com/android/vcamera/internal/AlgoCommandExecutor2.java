/*
 * Runs queued TaskDecorator commands one at a time on a dedicated worker thread. runWorkerLoop
 * never returns. Under lock it removes the head of commandQueue, then calls process outside the
 * lock, so enqueuers are not held up while a command runs. When the queue is empty it parks on
 * blocker. A command added while the thread is parked is seen only after the thread is unparked or
 * park returns.
 */
package com.android.vcamera.internal;

import java.util.concurrent.locks.LockSupport;

public final class AlgoCommandExecutor2 {
    public final NamedWorkerThread worker;
    public final Object blocker = new Object();
    public final Object lock = new Object();
    public final FrameQueue commandQueue = new FrameQueue();

    public AlgoCommandExecutor2(final String algoCommandTag) {
        worker = new NamedWorkerThread(this, new WorkerThreadName(algoCommandTag));
    }

    public final void runWorkerLoop() {
        TaskDecorator algoCommand;
        VCameraLog.logDebug("AlgoCommandExecutor", "runWorker for (; ; )");
        while (true) {
            synchronized (lock) {
                algoCommand = null;
                if (!commandQueue.items.isEmpty()) {
                    algoCommand = (TaskDecorator) commandQueue.items.remove(0);
                }
                // The size is read after the removal, so the log shows how many commands are still
                // waiting.
                int size = commandQueue.items.size();
                VCameraLog.logDebug("AlgoCommandExecutor", "runWorker algoCommand " + algoCommand + "; algoCommandQueue: " + commandQueue + " size:" + size);
            }
            if (algoCommand != null) {
                algoCommand.process();
            } else {
                LockSupport.park(blocker);
            }
        }
    }
}
