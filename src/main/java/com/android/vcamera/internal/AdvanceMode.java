package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "Advance" mode of the older table: a plain app-VIF mode.
 */
public final class AdvanceMode extends BaseAppVifCameraMode {
    public AdvanceMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
