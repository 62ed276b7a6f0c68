package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The producer side of a task. {@code TaskCompletionSource} is used to move the task to the desired state (completed,
 * error or canceled).
 *
 * @param <TResult> The type of the result of the task.
 * @see CompletionTask
 */
public class TaskCompletionSource<TResult> {
    /**
     * One task per source is created eagerly, and getTask always returns this same instance.
     */
    @NotNull
    private final CompletionTask<TResult> task = new CompletionTask<>();

    /**
     * Returns the task associated with this TaskCompletionSource.
     */
    @NotNull
    public final CompletionTask<TResult> getTask() {
        return task;
    }

    /**
     * Cancels the task.
     *
     * @throws java.lang.IllegalStateException if this is attempted on a completed task
     */
    public final void cancel() {
        // Each strict method wraps its try variant and throws IllegalStateException when the task
        // has already finished, so only the first completion takes effect. Use the try variants
        // when several producers may race.
        if (!trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    /**
     * Sets the error for the task.
     *
     * @throws java.lang.IllegalStateException if this is attempted on a completed task
     */
    public final void setException(@Nullable Exception exception) {
        if (!trySetException(exception)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    /**
     * Sets the result for the task.
     *
     * @throws java.lang.IllegalStateException if this is attempted on a completed task
     */
    public final void setResult(@Nullable TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    /**
     * Attempts to cancel the task.
     *
     * @return {@code true} if the operation was successful.
     */
    public final boolean trySetCancelled() {
        return task.trySetCancelled();
    }

    /**
     * Attempts to set the error on the task.
     *
     * @return {@code true} if the operation was successful.
     */
    public final boolean trySetException(@Nullable Exception exception) {
        return task.trySetException(exception);
    }

    /**
     * Attempts to set the result on the task.
     *
     * @return {@code true} if the operation was successful.
     */
    public final boolean trySetResult(@Nullable TResult result) {
        // The return value is false when the task was already completed, failed or cancelled.
        return task.trySetResult(result);
    }
}
