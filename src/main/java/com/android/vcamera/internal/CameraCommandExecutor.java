/*
 * Runs commands one after another on a worker: submit and execute add a RunnableHolder to
 * commandQueue and unpark the worker's thread, and runWorker loops forever, taking a command and
 * running it, or parking when the take yields null. The queue size is always read under the
 * TaskQueueHolder monitor, as priorityQueue plus fallbackQueue. Before a NamedFutureTask runs,
 * runWorker scans up to that many queued commands. It runs zoom and priority ones on the spot,
 * takes same-named tasks without running them, and holds back the first other command to run
 * straight after.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.LockSupport;

public final class CameraCommandExecutor implements Executor {
    /**
     * Used only as the blocker object handed to LockSupport.park, which tags the parked thread for
     * diagnostics and locks nothing.
     */
    public final Object lock = new Object();
    public final TaskQueueHolder commandQueue = new TaskQueueHolder();
    public final CameraTaskRunner worker = new CameraTaskRunner(this, new CameraThreadFactory());

    /**
     * Empties both queues under the holder's monitor, the one every size read takes, so a count
     * never sees one queue cleared and the other not.
     */
    public final void clearQueue() {
        TaskQueueHolder taskQueueHolder = this.commandQueue;
        synchronized (taskQueueHolder) {
            taskQueueHolder.priorityQueue.clear();
            ((LinkedBlockingDeque) taskQueueHolder.fallbackQueue).clear();
        }
    }

    public final void submit(RunnableHolder command) {
        this.commandQueue.addCommand(command);
        DebugLogger.debug("CameraCommandExecutor", "submit command " + command);
        // Unparking after the add means that if the worker has not parked yet, the stored permit
        // makes its next park return at once, so the new command is not left waiting.
        LockSupport.unpark(this.worker.thread);
        StringBuilder sb = new StringBuilder();
        sb.append("submit command " + command + ", submit unpark size:");
        TaskQueueHolder taskQueueHolder = this.commandQueue;
        int size;
        synchronized (taskQueueHolder) {
            int prioritySize = taskQueueHolder.priorityQueue.size();
            size = ((LinkedBlockingDeque) taskQueueHolder.fallbackQueue).size() + prioritySize;
        }
        sb.append(size);
        DebugLogger.debug("CameraCommandExecutor", sb.toString());
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // A null runnable is logged and dropped without throwing.
        if (runnable == null) {
            VCameraLog.logWarning("CameraCommandExecutor", "runnable must not be null.");
            return;
        }
        RunnableHolder holder = new RunnableHolder(runnable);
        this.commandQueue.addCommand(holder);
        DebugLogger.debug("CameraCommandExecutor", "submit command of runnable " + runnable + ", command " + holder);
        LockSupport.unpark(this.worker.thread);
        StringBuilder sb = new StringBuilder();
        sb.append("submit command of runnable " + runnable + ", command " + holder + ", submit unpark size:");
        TaskQueueHolder taskQueueHolder = this.commandQueue;
        int size;
        synchronized (taskQueueHolder) {
            int prioritySize = taskQueueHolder.priorityQueue.size();
            size = ((LinkedBlockingDeque) taskQueueHolder.fallbackQueue).size() + prioritySize;
        }
        sb.append(size);
        DebugLogger.debug("CameraCommandExecutor", sb.toString());
    }

    public final void runWorker() {
        VCameraLog.logInfo("CameraCommandExecutor", "runWorker for (; ; )");
        DebugLogger.getInstance();
        if (VCameraLog.enabled) {
            Thread.currentThread().getName();
        }
        while (true) {
            // The take may return null, which is checked below; size is read after the take, so it
            // counts only what is still queued.
            RunnableHolder nextCommand = (RunnableHolder) this.commandQueue.takeCommand();
            TaskQueueHolder taskQueueHolder = this.commandQueue;
            int size;
            synchronized (taskQueueHolder) {
                int prioritySize = taskQueueHolder.priorityQueue.size();
                size = ((LinkedBlockingDeque) taskQueueHolder.fallbackQueue).size() + prioritySize;
            }
            DebugLogger.debug("CameraCommandExecutor", "runWorker command " + nextCommand + " size:" + size);
            if (nextCommand != null) {
                RunnableHolder runnableHolder = null;
                if (nextCommand instanceof NamedFutureTask) {
                    // Zoom and priority commands run at once, same-named tasks are skipped,
                    // and the first other command runs right after the current one.
                    for (int i = 0; i < size; i++) {
                        // A null take falls into the else branch, since null is never a
                        // NamedFutureTask, so the held command becomes null and the scan ends;
                        // e.g. a queue of zoom, same-named, other runs zoom now, drops the
                        // same-named task and holds other.
                        RunnableHolder queuedCommand = (RunnableHolder) this.commandQueue.takeCommand();
                        if ((queuedCommand instanceof ZoomRunnable) || (queuedCommand instanceof PriorityCommand)) {
                            VCameraLog.logInfo("CameraCommandExecutor", "runWorker command of i:" + i + "  " + queuedCommand);
                            queuedCommand.runnable.run();
                        } else if (!(queuedCommand instanceof NamedFutureTask) || !TextUtils.equals(((NamedFutureTask) nextCommand).threadName, ((NamedFutureTask) queuedCommand).threadName)) {
                            runnableHolder = queuedCommand;
                            break;
                        }
                    }
                }
                // Commands run on this thread in turn, and nothing here catches, so an exception
                // thrown by a command leaves runWorker.
                nextCommand.runnable.run();
                if (runnableHolder != null) {
                    DebugLogger.debug("CameraCommandExecutor", "runWorker nextCommand " + runnableHolder);
                    runnableHolder.runnable.run();
                }
            } else {
                // A spurious return from park just loops back to another take.
                LockSupport.park(this.lock);
            }
        }
    }
}
