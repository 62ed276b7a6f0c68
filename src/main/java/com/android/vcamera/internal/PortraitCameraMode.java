package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "Portrait" mode of the older table for the back "Master" camera, the tele camera types and
 * "MasterSelfie": a plain app-VIF mode.
 */
public final class PortraitCameraMode extends BaseAppVifCameraMode {
    public PortraitCameraMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
