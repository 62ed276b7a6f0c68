/*
 * When every snap has finished, logs the event and reports a new SnapEvent through the engine
 * service's onError method.
 */
package com.android.vcamera.internal;

public final class RawReleaseExecutor extends SnapExecutor {

    @Override
    public final void onAllSnapFinished() {
        VCameraLog.logDebug("AppVifDisorderExecutor","onAllSnapFinished release RAW10" );
        Engine.getInstance().obtainService().onError(new SnapEvent());
    }
}
