package com.android.vcamera.internal;

import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for a synchronous function which takes a {@link Task}.
 *
 * @param <TTaskResult> Result type of the given task.
 * @param <TContinuationResult> Result type of the continuation.
 */
public interface Continuation2<TTaskResult, TContinuationResult> {

    /**
     * Runs the continuation on the given task.
     *
     * @param task the task
     * @return the continuation result
     * @throws Exception the exception
     */
    @Nullable
    TContinuationResult then(@NotNull Task<TTaskResult> task) throws Exception;
}
