/*
 * Hands out increasing numbers per instance through an atomic increment of a volatile field.
 */
package com.android.vcamera.internal;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import org.jetbrains.annotations.NotNull;

public final class SequenceGenerator {
    private static final AtomicLongFieldUpdater NUMBER_UPDATER = AtomicLongFieldUpdater.newUpdater(SequenceGenerator.class, "number");
    @NotNull
    private volatile long number = 1L;

    public final long nextNumber() {
        // Increments before returning, so the first call yields 2 because number starts at 1.
        return NUMBER_UPDATER.incrementAndGet(this);
    }

}
