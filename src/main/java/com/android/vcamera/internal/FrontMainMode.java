package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The front main mode of the older table (Normal, Remosic, StepBeauty, Portrait on the front
 * or "AuxMain" camera): a plain app-VIF mode.
 */
public final class FrontMainMode extends BaseAppVifCameraMode {
    public FrontMainMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
