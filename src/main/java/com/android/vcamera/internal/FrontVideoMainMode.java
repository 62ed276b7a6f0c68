package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "SuperPanorama" mode of the older table: a plain video mode.
 */
public final class FrontVideoMainMode extends AbstractVideoMode {
    public FrontVideoMainMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
