package com.android.vcamera.internal;

/**
 * A zoom change for CameraCommandExecutor: it runs ahead of the commands queued before it.
 */
public final class ZoomRunnable extends RunnableHolder {

    public ZoomRunnable(Runnable runnable) {
        super(runnable);
    }
}
