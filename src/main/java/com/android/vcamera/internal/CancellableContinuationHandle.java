/*
 * Abstracts a cancellable coroutine continuation: callers query active or cancelled state,
 * register a cancellation handler, try to resume through an atomic operation or a lock-free list
 * token, or cancel with a cause.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@InternalApi
public interface CancellableContinuationHandle<R> {
    boolean isActive();

    boolean isCancelled();

    void invokeOnCancellation(@NotNull Releasable3 handler);

    @Nullable
    Object tryResume(@NotNull AtomicOperation atomicOp);

    @Nullable
    Object tryResumeLocked(@Nullable LockFreeLinkedListNode.d token);

    @NotNull
    Continuation<R> getContinuation();

    void cancelWith(@NotNull Throwable cause);
}
