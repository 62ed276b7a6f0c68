package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The back "SuperNight" mode of the older table for camera types other than "SAT": a plain
 * app-VIF mode.
 */
public final class CaptureRequestController extends BaseAppVifCameraMode {
    public CaptureRequestController(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
