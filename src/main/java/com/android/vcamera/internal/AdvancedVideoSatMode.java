package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "VideoAdvanced" mode of the older table for the "SAT" camera type: a plain video mode.
 */
public final class AdvancedVideoSatMode extends AbstractVideoMode {
    public AdvancedVideoSatMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
