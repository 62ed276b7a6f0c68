/*
 * Static accessors that read or write an AtomicInteger with plain get and set, not
 * compare-and-set.
 */
package com.android.vcamera.internal;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class AtomicIntegerKt {

    public static final int getValue(@NotNull AtomicInteger integer) {
        return integer.get();
    }

    public static final void setValue(@NotNull AtomicInteger integer, int value) {
        integer.set(value);
    }
}
