package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds one capture request: parameters are set on it, the tag is applied, and
 * getCaptureSession builds the request.
 */
public interface CaptureRequestBuilder extends CameraRequestController {
    /**
     * Names of keys that failed to set once; later sets of them are skipped. Shared by every
     * builder.
     */
    Set<String> pendingRequests = ConcurrentHashMap.newKeySet();

    CaptureRequestData getCaptureSession();

    void applyResult(Object tag);

    void setRequestParameter(CaptureRequest.Key key, Object value);
}
