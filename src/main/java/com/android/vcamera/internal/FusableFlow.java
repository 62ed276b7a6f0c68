package com.android.vcamera.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;

import org.jetbrains.annotations.NotNull;

@InternalApi
public interface FusableFlow<T> extends SuspendFlow<T> {
    @NotNull
    SuspendFlow<T> fuse(@NotNull CoroutineContext context, int capacity, @NotNull BufferOverflow onBufferOverflow);

    final class FuseDefaults {
        /**
         * Default-argument helper. Bit 1 of mask resets context to EmptyCoroutineContext, bit 2 sets
         * capacity to -3, and bit 4 sets overflow to SUSPEND. Example: mask = 6 keeps context and
         * defaults the rest. A non-null handler always throws.
         */
        public static SuspendFlow fuse(FusableFlow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 1) != 0) {
                    context = EmptyCoroutineContext.INSTANCE;
                }
                if ((mask & 2) != 0) {
                    capacity = -3;
                }
                if ((mask & 4) != 0) {
                    onBufferOverflow = BufferOverflow.SUSPEND;
                }
                return flow.fuse(context, capacity, onBufferOverflow);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
        }
    }
}
