package com.android.vcamera.internal;

/**
 * Listener for zoom, exposure time and frame duration values, plus start, stop and reset events.
 */
public interface CameraParamListener {

    void setZoom(float zoom);

    void setExposureTime(long exposureTime);

    void onStart();

    void onStop();

    void setFrameDuration(long frameDuration);

    void onReset();
}
