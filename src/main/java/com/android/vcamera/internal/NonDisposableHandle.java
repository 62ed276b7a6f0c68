/*
 * Shared singleton handle with no effect. dispose does nothing, getParent reports no parent Job,
 * and handleException returns false for every exception. The private constructor makes INSTANCE
 * the only instance.
 */
package com.android.vcamera.internal;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class NonDisposableHandle implements Releasable3, JobNode2 {
    @NotNull
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    private NonDisposableHandle() {
    }

    @Override
    public void dispose() {
    }

    @Override
    @Nullable
    public kotlinx.coroutines.Job getParent() {
        return (kotlinx.coroutines.Job)null;
    }

    @Override
    public boolean handleException(@NotNull Throwable exception) {
        return false;
    }

    @Override
    @NotNull
    public String toString() {
        return "NonDisposableHandle";
    }
}
