package com.android.vcamera.internal;

/**
 * A command for CameraCommandExecutor that runs ahead of the commands queued before it.
 */
public final class PriorityCommand extends RunnableHolder {
    public final int priority;

    public PriorityCommand(Runnable runnable, int priority) {
        super(runnable);
        this.priority = priority;
    }
}
