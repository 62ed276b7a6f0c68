package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The back "Portrait" mode of the VCF table for the "MasterSelfie" and "WideSelfie" camera types:
 * the portrait mode the table gives every other camera type.
 */
public final class SelfiePortraitMode extends CaptureModeBase {
    public SelfiePortraitMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
