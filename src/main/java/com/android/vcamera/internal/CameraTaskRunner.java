/*
 * Starts its own thread, named CameraTaskThread, inside the constructor. That thread calls run,
 * which hands control to the task's runWorker loop.
 */
package com.android.vcamera.internal;

public final class CameraTaskRunner implements Runnable {

    public final CameraCommandExecutor task;

    public final Thread thread;

    public CameraTaskRunner(CameraCommandExecutor task, CameraThreadFactory factory) {
        this.task = task;
        Thread newThread = new Thread(this);
        newThread.setName("CameraTaskThread");
        this.thread = newThread;
        // The thread is started only after task is assigned, because run reads task as soon as the
        // thread begins.
        this.thread.start();
    }

    @Override
    public final void run() {
        this.task.runWorker();
        // runWorker() is not expected to return
        throw null;
    }

}
