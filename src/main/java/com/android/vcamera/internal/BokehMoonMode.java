package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "SupperMoon" mode of the older table for the "BokehMoon" camera type: a plain app-VIF mode.
 */
public final class BokehMoonMode extends BaseAppVifCameraMode {
    public BokehMoonMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
