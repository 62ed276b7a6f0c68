package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "Humanities" mode of the older table for the main, tele and "MasterSelfie" camera types:
 * a plain app-VIF mode.
 */
public final class PreviewController extends BaseAppVifCameraMode {
    public PreviewController(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
