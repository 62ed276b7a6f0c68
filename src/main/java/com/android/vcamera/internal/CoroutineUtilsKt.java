/*
 * Static helpers: one reads a TimedTask's target handle, one stops a ProcessingHandle, and one
 * accepts a task and does nothing.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

public final class CoroutineUtilsKt {
    @NotNull
    public static final ProcessingHandle getScope(@NotNull TimedTask task) {
        return task.target;
    }

    public static final void cancelJob(@NotNull ProcessingHandle handle) {
        handle.stop();
    }

    public static void ignore(TimedTask task) {}
}
