/*
 * Contract for setting capture request keys, exposing capture session data and applying results.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.Vector;

public interface CameraRequestController {

    CaptureRequestData getCaptureSession();

    void setRequestParameter(CaptureRequest.Key key, Object value);

    /**
     * Interface fields are implicitly static and final, so every implementer shares this one
     * Vector.
     */
    Vector pendingRequests = new Vector();

    void applyResult(Object value);
}
