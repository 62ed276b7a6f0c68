package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "food" mode of the older table for camera types other than the bokeh ones: a plain app-VIF
 * mode.
 */
public final class FoodMode extends BaseAppVifCameraMode {
    public FoodMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
