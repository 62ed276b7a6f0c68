package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "StepBeauty" mode of the VCF table: a plain camera mode.
 */
public final class StepBeautyMode extends CameraModeBase {
    public StepBeautyMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
