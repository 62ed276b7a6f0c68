/*
 * Provides a single shared flow collector that drops each value and returns Unit at once, never
 * suspending.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Collector that ignores every value.
public final class NoOpCollector implements kotlinx.coroutines.flow.FlowCollector<Object> {

    @NotNull
    public static final NoOpCollector INSTANCE = new NoOpCollector();

    /**
     * Private, so INSTANCE is the only one.
     */
    private NoOpCollector() {
    }

    @Nullable
    @Override
    public Object emit(@Nullable Object value, @NotNull Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
