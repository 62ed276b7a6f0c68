/*
 * Routes time reads, thread parking and unparking, lifecycle notifications and runnable wrapping
 * through an optional static CoroutineProbe. Each hook reads the delegate at call time. When the
 * delegate is null, the time and park hooks fall back to System and LockSupport, the start,
 * resume, suspend and finish hooks do nothing, and wrapRunnable returns its argument. Installing a
 * probe with setDelegate changes the behaviour of every later hook call, and passing null restores
 * the defaults.
 */
package com.android.vcamera.internal;

import java.util.concurrent.locks.LockSupport;

import kotlin.Unit;
import kotlin.internal.InlineOnly;

import org.jetbrains.annotations.Nullable;

public final class ThreadHooksKt {
    /**
     * A single probe is shared by all hooks; null means default platform behaviour.
     */
    @Nullable
    private static CoroutineProbe delegate;

    @InlineOnly
    private static final long currentTimeMillisHook() {
        Long millis;
        CoroutineProbe probe = getDelegate();
        if (probe == null) {
            millis = null;
        } else {
            millis = probe.currentTimeMillis();
        }
        // A probe may also return null for the time, which falls back to the system clock just as
        // a missing probe does.
        return millis == null ? System.currentTimeMillis() : millis.longValue();
    }

    @Nullable
    public static final CoroutineProbe getDelegate() {
        return delegate;
    }

    @InlineOnly
    private static final long nanoTimeHook() {
        Long nanos;
        CoroutineProbe probe = getDelegate();
        if (probe == null) {
            nanos = null;
        } else {
            nanos = probe.nanoTime();
        }
        return nanos == null ? System.nanoTime() : nanos.longValue();
    }

    @InlineOnly
    private static final void parkNanosHook(Object blocker, long nanos) {
        // unit stays null only when no probe exists, so LockSupport parks the thread only in that
        // case; with a probe, parking is left entirely to the probe.
        Unit unit;
        CoroutineProbe probe = getDelegate();
        if (probe == null) {
            unit = null;
        } else {
            probe.parkNanos(blocker, nanos);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            LockSupport.parkNanos(blocker, nanos);
        }
    }

    @InlineOnly
    private static final void onStartHook() {
        CoroutineProbe probe = getDelegate();
        if (probe == null) {
            return;
        }
        probe.onStart();
    }

    public static final void setDelegate(@Nullable CoroutineProbe coroutineProbe) {
        delegate = coroutineProbe;
    }

    @InlineOnly
    private static final void onResumeHook() {
        CoroutineProbe probe = getDelegate();
        if (probe == null) {
            return;
        }
        probe.onResume();
    }

    @InlineOnly
    private static final void onSuspendHook() {
        CoroutineProbe probe = getDelegate();
        if (probe == null) {
            return;
        }
        probe.onSuspend();
    }

    @InlineOnly
    private static final void unparkHook(Thread thread) {
        // Works like the park hook: LockSupport.unpark runs only when no probe is installed.
        Unit unit;
        CoroutineProbe probe = getDelegate();
        if (probe == null) {
            unit = null;
        } else {
            probe.unpark(thread);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            LockSupport.unpark(thread);
        }
    }

    @InlineOnly
    private static final void onFinishHook() {
        CoroutineProbe probe = getDelegate();
        if (probe == null) {
            return;
        }
        probe.onFinish();
    }

    @InlineOnly
    private static final Runnable wrapRunnable(Runnable runnable) {
        Runnable wrapped;
        CoroutineProbe probe = getDelegate();
        // The runnable comes back unchanged when no probe is set or when the probe's wrapper is
        // null.
        return (probe == null || (wrapped = probe.wrapRunnable(runnable)) == null) ? runnable : wrapped;
    }
}
