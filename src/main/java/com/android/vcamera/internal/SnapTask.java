/*
 * Runnable that triggers a snap on its SnapController and lets callers query or wait on that
 * controller. isCapturing reads the controller state under stateLock and treats state 1 as
 * capturing. awaitResult blocks on the controller's resultFuture. The controller field must be set
 * before any method is used, because each one dereferences it.
 */
package com.android.vcamera.internal;

import java.util.concurrent.ExecutionException;

public abstract class SnapTask implements Runnable {

    public SnapController controller;

    public int snapType = 1;

    public final boolean isCapturing() {
        SnapController controller = this.controller;
        try {
            controller.stateLock.lock();
            return controller.state == 1;
        } finally {
            controller.stateLock.unlock();
        }
    }

    @Override
    public final void run() {
        controller.performSnap();
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Snap{mSnapType: ").append(snapType);
        result.append(" mController").append(controller).append("}");
        result.append("@").append(hashCode());
        return result.toString();
    }

    public final boolean awaitResult() throws InterruptedException, ExecutionException {
        // Blocks until the future completes, and rethrows a failed computation as
        // ExecutionException.
        Boolean result = (Boolean) controller.resultFuture.get();
        return result;
    }
}
