/*
 * Keeps an integer in a shared flow built with a replay of one, an extra buffer of
 * Integer.MAX_VALUE and drop-oldest overflow, seeded from the constructor argument. getValue and
 * incrementValue both lock on this flow, so an increment's read and write are not interleaved with
 * other calls to either method.
 */
package com.android.vcamera.internal;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.SharedFlowImpl;

import org.jetbrains.annotations.NotNull;

final class IntStateFlow extends SharedFlowImpl<Integer> implements ValueHolder3<Integer> {
    public IntStateFlow(int i) {
        super(1, Integer.MAX_VALUE, BufferOverflow.DROP_OLDEST);
        c(Integer.valueOf(i));
    }

    @Override
    @NotNull
    public Integer getValue() {
        Integer R;
        synchronized (this) {
            R = ((Number) R()).intValue();
        }
        return R;
    }

    public final boolean incrementValue(int i) {
        boolean c;
        synchronized (this) {
            c = c(Integer.valueOf(((Number) R()).intValue() + i));
        }
        return c;
    }
}
