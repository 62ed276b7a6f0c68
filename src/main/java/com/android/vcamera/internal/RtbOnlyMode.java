package com.android.vcamera.internal;

import android.os.Handler;

/**
 * The mode chooseMode gives the "RTBOnly" camera type of the Normal, Portrait and Humanities
 * modes: a plain camera mode.
 */
public final class RtbOnlyMode extends CameraModeBase {
    public RtbOnlyMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }
}
