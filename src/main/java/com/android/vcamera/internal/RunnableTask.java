/*
 * TimedTask that wraps a Runnable together with a time value and a processing handle. run executes
 * the wrapped runnable and then calls stop on target.
 */
package com.android.vcamera.internal;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class RunnableTask extends TimedTask {
    @JvmField
    @NotNull
    public final Runnable runnable;

    public RunnableTask(@NotNull Runnable runnable, long j, @NotNull ProcessingHandle processingHandle) {
        super(j, processingHandle);
        this.runnable = runnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            this.runnable.run();
        } finally {
            // Runs in finally, so target is stopped even when the runnable throws. The exception
            // still propagates afterwards.
            this.target.stop();
        }
    }

    @Override
    @NotNull
    public String toString() {
        // The form is Task[ followed by the runnable's simple class name, @, its hex address, the
        // time, the target and a closing bracket.
        return "Task[" + DebugStrings.classSimpleName(this.runnable) + '@' + DebugStrings.hexAddress(this.runnable) + ", " + this.timeMillis + ", " + this.target + ']';
    }
}
