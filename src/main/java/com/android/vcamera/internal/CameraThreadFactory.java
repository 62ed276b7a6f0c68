package com.android.vcamera.internal;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the worker thread of a CameraCommandExecutor.
 */
public final class CameraThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("CameraTaskThread");
        return thread;
    }
}
