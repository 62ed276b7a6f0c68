package com.android.vcamera.internal;

/**
 * Two getters, two callback setters, a zoom setter and output configuration.
 */
public interface CameraSession {
    ValueProvider3 getRequestBuilder();

    ProcessorHolder getSurfaceConfig();

    void setCallback(final ProcessorFactory processorFactory);

    void setListener(CaptureCallback2 listener);

    void setZoom(float zoomRatio, boolean runCallback);

    void configureOutput(CameraSessionHost session, RequestTemplate captureRequestTemplate);
}
