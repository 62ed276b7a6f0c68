/*
 * Abstract Runnable that carries a time in milliseconds and a processing handle. The no-arg
 * constructor uses 0 and ProcessingHandles.DEFAULT, and getTargetCount returns the handle's
 * status.
 */
package com.android.vcamera.internal;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public abstract class TimedTask implements Runnable {
    @JvmField
    public long timeMillis;
    @JvmField
    @NotNull
    public ProcessingHandle target;

    public TimedTask(long timeMillis, @NotNull ProcessingHandle target) {
        this.timeMillis = timeMillis;
        this.target = target;
    }

    public final int getTargetCount() {
        return this.target.getStatus();
    }

    public TimedTask() {
        this(0L, ProcessingHandles.DEFAULT);
    }
}
