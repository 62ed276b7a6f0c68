package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * One opened camera device of the engine: it builds requests, creates capture sessions on its own
 * thread and reports device events.
 */
public interface CameraSession2 {
    String getInstanceId();

    boolean isClosed();

    CaptureRequestBuilderWrapper createCaptureRequest(StreamType2 streamType);

    void close();

    void createCaptureSession(ArrayList outputs, VCameraModeListener sessionListener, CaptureRequestData sessionConfiguration);

    void createVifCaptureSession(CaptureSession configuration);

    void createConstrainedCaptureSession(int sessionMode, VCameraModeListener listener, CaptureRequestData info, ArrayList outputs);

    void createCaptureSessionWithMode(int sessionMode, VCameraModeListener sessionListener, CaptureRequestData configuration, ArrayList otherTargets);

    void dispatchEvent(VModeInfo config);

    CameraSessionHost getSession();
}
