/*
 * Construction alone creates and starts a thread named from spec.name. That thread runs the
 * executor's runWorkerLoop; the fields are set before start.
 */
package com.android.vcamera.internal;

public final class NamedWorkerThread implements Runnable {
    public final AlgoCommandExecutor2 listener;
    public final Thread thread;

    public NamedWorkerThread(AlgoCommandExecutor2 executor, WorkerThreadName spec) {
        this.listener = executor;
        this.thread = new Thread(this);
        this.thread.setName(spec.name);
        this.thread.start();
    }

    @Override
    public final void run() {
        this.listener.runWorkerLoop();
    }

}
