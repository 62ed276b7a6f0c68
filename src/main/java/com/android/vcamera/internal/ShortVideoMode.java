package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "ShortVideo" mode of the older table: a plain video mode.
 */
public final class ShortVideoMode extends AbstractVideoMode {
    public ShortVideoMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
