package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The "Humanities" mode of the VCF table for the "MasterSelfie" and "WideSelfie" camera types:
 * the humanities mode the table gives every other camera type.
 */
public final class SelfieHumanitiesMode extends HumanitiesMainMode {
    public SelfieHumanitiesMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
