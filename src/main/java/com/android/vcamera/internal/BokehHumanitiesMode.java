package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "Humanities" mode of the older table for the bokeh camera types: a plain app-VIF mode.
 */
public final class BokehHumanitiesMode extends BaseAppVifCameraMode {
    public BokehHumanitiesMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
