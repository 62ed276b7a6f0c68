package com.android.vcamera.internal;

import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * One queued session request of CameraDeviceImpl: the outputs, the listener told of the session's
 * state, the handler its callbacks run on, the session type and the session parameters.
 */
public final class SessionParams {
    public final ArrayList<Surface> surfaces;
    public final List<OutputConfiguration> outputConfigurations;
    public final VCameraModeCallback stateCallback;
    public final Handler handler;
    public final int sessionType;
    public final CaptureRequestData requestInfo;

    public SessionParams(ArrayList surfaces, VCameraModeCallback stateCallback, Handler handler, CaptureRequestData requestInfo) {
        this(surfaces, SessionConfiguration.SESSION_REGULAR, stateCallback, handler, requestInfo);
    }

    public SessionParams(ArrayList surfaces, int sessionType, VCameraModeCallback stateCallback, Handler handler, CaptureRequestData requestInfo) {
        this.surfaces = surfaces;
        this.outputConfigurations = null;
        this.stateCallback = stateCallback;
        this.handler = handler;
        this.sessionType = sessionType;
        this.requestInfo = requestInfo;
    }

    public SessionParams(ArrayList surfaces, List<OutputConfiguration> outputConfigurations, VCameraModeCallback stateCallback, Handler handler, int sessionType, CaptureRequestData requestInfo) {
        this.surfaces = surfaces;
        this.outputConfigurations = outputConfigurations;
        this.stateCallback = stateCallback;
        this.handler = handler;
        this.sessionType = sessionType;
        this.requestInfo = requestInfo;
    }
}
