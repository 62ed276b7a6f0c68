package com.android.vcamera.internal;

/**
 * Takes timed commands and runs them on its own worker.
 */
public interface TaskPipeline {
    void submit(TimestampedSource command);
}
