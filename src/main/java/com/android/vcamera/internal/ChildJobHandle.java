/*
 * Job node tying a child to parentJob. A parent cancellation attaches the inherited parent handle
 * to parentJob, and a child exception goes to that handle's cancelChild, whose result is returned.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChildJobHandle extends JobNode implements InvokeOnCancellation {
    @JvmField
    @NotNull
    public final CaptureListenerBase parentJob;

    public ChildJobHandle(@NotNull CaptureListenerBase parentJob) {
        this.parentJob = parentJob;
    }

    @Override
    public boolean handleException(@NotNull Throwable t) {
        return this.getParentHandle().cancelChild(t);
    }

    @Override
    @NotNull
    public JobHandle getParent() {
        return this.getParentHandle();
    }

    @Override
    public void onParentCancelled(@Nullable Throwable cause) {
        this.parentJob.attach(this.getParentHandle());
    }

    @Override
    public Object invoke(Object cause) {
        // The argument is cast to Throwable, so it must be a Throwable or null. Unit satisfies the
        // Kotlin function return type.
        onParentCancelled((Throwable) cause);
        return Unit.INSTANCE;
    }
}
