package com.android.vcamera.internal;

public final class RawReleaseExecutor extends BaseCaptureCallback {

    @Override
    public final void onAllSnapFinished() {
        VCameraLog.logDebug("AppVifDisorderExecutor","onAllSnapFinished release RAW10" );
        // Release is submitted as a task rather than run inline here.
        Engine.getInstance().obtainService().submit(new SnapReleaseTask());
    }
}
