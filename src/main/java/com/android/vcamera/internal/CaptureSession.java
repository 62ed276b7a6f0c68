package com.android.vcamera.internal;

import android.hardware.camera2.params.SessionConfiguration;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * What a mode asks CameraDeviceImpl.createVifCaptureSession for: the outputs, the listener, the
 * session parameters and the session type (the stabilization flags of the mode). type tells the
 * kind of VIF session, as VModeInfo.vifType does: 1 for a VCF VIF session over one capture group,
 * 2 for an app VIF session over its capture groups, 3 for a raw VIF session whose streams are
 * described per dummy id in params.
 */
public final class CaptureSession {
    private static final String TAG = "CaptureSession";
    public final int type;
    public final HashMap params;
    public final ArrayList reprocessIds;
    public final List captureTargets;
    public final List<Surface> otherTargets;
    public final VCameraModeCallback stateCallback;
    public final CaptureRequestData requestInfo;
    public final int sessionType;
    public CameraSession2 device;
    public boolean supportPreviewReference;
    public boolean clearStreams;
    public boolean dynamicRangeEnabled;
    public boolean hdrCropEnabled;
    public boolean hdrPreEnabled;

    public CaptureSession(ReprocessGroup group, ArrayList otherTargets, VCameraModeCallback stateCallback, CaptureRequestData requestInfo, int sessionType) {
        this(1, null, null, group == null ? new ArrayList() : Collections.singletonList(group), otherTargets, stateCallback, requestInfo, sessionType);
    }

    public CaptureSession(List captureTargets, ArrayList otherTargets, VCameraModeCallback stateCallback, CaptureRequestData requestInfo) {
        this(2, null, null, captureTargets, otherTargets, stateCallback, requestInfo, SessionConfiguration.SESSION_REGULAR);
    }

    public CaptureSession(HashMap params, ArrayList reprocessIds, List captureTargets, ArrayList otherTargets, VCameraModeCallback stateCallback, CaptureRequestData requestInfo, int sessionType) {
        this(3, params, reprocessIds, captureTargets, otherTargets, stateCallback, requestInfo, sessionType);
    }

    private CaptureSession(int type, HashMap params, ArrayList reprocessIds, List captureTargets, List<Surface> otherTargets, VCameraModeCallback stateCallback, CaptureRequestData requestInfo, int sessionType) {
        this.type = type;
        this.params = params;
        this.reprocessIds = reprocessIds;
        this.captureTargets = captureTargets;
        this.otherTargets = otherTargets;
        this.stateCallback = stateCallback;
        this.requestInfo = requestInfo;
        this.sessionType = sessionType;
    }

    public int getType() {
        return type;
    }

    public CameraSession2 getDevice() {
        return device;
    }

    public CaptureRequestData getRequestInfo() {
        return requestInfo;
    }

    public boolean shouldClearStreams() {
        return clearStreams;
    }

    public boolean isPreviewReferenceEnabled() {
        return supportPreviewReference;
    }

    public boolean isDynamicRangeEnabled() {
        return dynamicRangeEnabled;
    }

    public void onSessionCreated() {
        Log.d(TAG, "onSessionCreated type: " + type + " device: " + device);
    }

    @Override
    public String toString() {
        return "CaptureSession{type=" + type + ", sessionType=" + sessionType + ", targets=" + otherTargets + "}";
    }
}
