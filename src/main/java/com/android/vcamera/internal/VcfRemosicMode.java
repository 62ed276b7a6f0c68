package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The back-camera "Remosic" mode of the VCF table: a plain camera mode.
 */
public final class VcfRemosicMode extends CameraModeBase {
    public VcfRemosicMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
