/*
 * When all snapshots have finished, logs a debug message and passes a new SnapEvent to the engine
 * service's onError.
 */
package com.android.vcamera.internal;

public final class AppSnapExecutor extends SnapExecutor {

    @Override
    public final void onAllSnapFinished() {
        VCameraLog.logDebug("AppVifSnapExecutor", "onAllSnapFinished release RAW10");
        Engine.getInstance().obtainService().onError(new SnapEvent());
    }
}
