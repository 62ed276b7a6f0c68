/*
 * Declares a camera session lifecycle in which buildRequest turns an input configuration into an
 * ImageProcessor, and createSurfaceRequest pairs that processor with a callback and a Surface.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import java.util.Map;

public interface CameraSessionController {


    void init(Context context, SessionStateListener out);


    void close();

    ImageProcessor buildRequest(InputStreamConfiguration param);

    CameraRequestController createSurfaceRequest(ImageProcessor input, CaptureCallback2 param, Surface t);

    void applyRequest(CameraCaptureSession session, Map inputConfiguration, SessionCallback callback);
}
