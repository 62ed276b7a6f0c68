package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "Portrait" mode of the older table for the bokeh camera types: a plain app-VIF mode.
 */
public final class BokehPortraitMode extends BaseAppVifCameraMode {
    public BokehPortraitMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
