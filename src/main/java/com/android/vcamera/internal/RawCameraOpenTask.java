/*
 * Task run before opening the camera: it logs a start and an end message, and in between
 * initializes the mode's dummy id mapping only when it has not been created yet, so repeated runs
 * do not rebuild it.
 */
package com.android.vcamera.internal;

public final class RawCameraOpenTask implements Runnable {
    public final VModeInfo device;

    public RawCameraOpenTask(VModeInfo baseVifCameraMode) {
        this.device = baseVifCameraMode;
    }

    @Override
    public final void run() {
        VCameraLog.logDebug("RawVifCameraDeviceImpl","onBeforeOpenCameraMoment start");
        VModeInfo modeInfo = this.device;
        if (modeInfo.dummyIdsByPhysicalId == null) {
            modeInfo.initDummyIds();
        }
        VCameraLog.logDebug("RawVifCameraDeviceImpl","onBeforeOpenCameraMoment end");
    }
}
