package com.android.vcamera.internal;

/**
 * The name given to the thread of a NamedWorkerThread.
 */
public final class WorkerThreadName {
    public final String name;

    public WorkerThreadName(String name) {
        this.name = name;
    }
}
