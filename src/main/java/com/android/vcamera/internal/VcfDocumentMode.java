package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "Document" mode of the VCF table for camera types other than "SAT": a plain camera mode.
 */
public final class VcfDocumentMode extends CameraModeBase {
    public VcfDocumentMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
