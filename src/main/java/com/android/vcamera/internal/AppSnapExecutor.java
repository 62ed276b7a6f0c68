package com.android.vcamera.internal;

public final class AppSnapExecutor extends BaseExecutor {

    @Override
    public final void onAllSnapFinished() {
        VCameraLog.logDebug("AppVifSnapExecutor", "onAllSnapFinished release RAW10");
        Engine.getInstance().obtainService().post(new SnapEvent());
    }
}
