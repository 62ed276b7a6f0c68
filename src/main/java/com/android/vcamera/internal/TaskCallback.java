package com.android.vcamera.internal;

/**
 * Called by AsyncTaskRunner once a job has finished, with the job's finished result.
 */
public interface TaskCallback<T> {
    void onComplete(PendingResult<T> result);
}
