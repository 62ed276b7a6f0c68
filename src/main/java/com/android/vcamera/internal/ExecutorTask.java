package com.android.vcamera.internal;

/**
 * The mode's preview-stop command and the executor it runs on. The command is set once the
 * session exists.
 */
public final class ExecutorTask {
    public final CameraCommandExecutor executor;
    public PreviewStopCommand command;

    public ExecutorTask(CameraCommandExecutor executor) {
        this.executor = executor;
    }
}
