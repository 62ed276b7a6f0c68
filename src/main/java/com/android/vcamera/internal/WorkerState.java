/*
 * Holds three string constants naming worker states: created, running and suspended.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

public final class WorkerState {
    @NotNull
    public static final String CREATED = "CREATED";

    @NotNull
    public static final String RUNNING = "RUNNING";

    @NotNull
    public static final String SUSPENDED = "SUSPENDED";

}
