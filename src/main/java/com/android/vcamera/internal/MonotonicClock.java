package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

/**
 * A monotonically increasing clock which cannot be affected by manual time changes.
 */
public final class MonotonicClock extends ClockSource {

    @NotNull
    public static final MonotonicClock INSTANCE = new MonotonicClock();
    private MonotonicClock() {}

    @Override
    public long now() {
        // Nanoseconds from an arbitrary origin; only the difference between two readings is
        // meaningful.
        return System.nanoTime();
    }

}
