package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "Streamer" mode of the VCF table: a plain camera mode.
 */
public final class VcfStreamerMode extends CameraModeBase {
    public VcfStreamerMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
