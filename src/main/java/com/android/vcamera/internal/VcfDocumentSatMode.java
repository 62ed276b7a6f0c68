package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "Document" mode of the VCF table for the "SAT" camera type: a plain camera mode.
 */
public final class VcfDocumentSatMode extends CameraModeBase {
    public VcfDocumentSatMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
