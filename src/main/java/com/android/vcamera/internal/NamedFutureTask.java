/*
 * Holds a runnable through its superclass and records a thread name alongside it.
 */
package com.android.vcamera.internal;

public final class NamedFutureTask extends RunnableHolder {
    public final String threadName;

    public NamedFutureTask(Runnable future, String threadName) {
        super(future);
        this.threadName = threadName;
    }
}
