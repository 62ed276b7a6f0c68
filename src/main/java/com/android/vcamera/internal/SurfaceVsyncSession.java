/*
 * Defines a main camera mode that appends a StreamRoutingRequest wrapper after the parent's
 * processor chain. It also fills preview requests with the configured preview surfaces, a result
 * listener and the shared callback. When vsync rendering is unsupported, the reader surface is
 * added to the preview request as well.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.view.Surface;

import java.util.List;
import java.util.function.Function;

/**
 * Main mode whose requests get the crop-region routing template last in the processor chain.
 */
public final class SurfaceVsyncSession extends NormalMainMode {
    public SurfaceVsyncSession(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        // The wrapper is added after the parent's entries and carries this mode's camera type and
        // camera id indexes.
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> new StreamRoutingRequest(template,
                cameraTypeIndex, cameraIdIndex));
        return chain;
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate requestTemplate) {
        List<Surface> surfaces = configure.getPreviewSurfaces();
        // With no preview surfaces configured, the request keeps whatever surfaces it already had.
        if (surfaces != null) {
            requestTemplate.surfaces.addAll(surfaces);
        }

        CaptureResultListener resultListener = new CaptureResultListener(this);
        requestTemplate.listeners.add(resultListener);
        BaseCameraMode.attachCallback(requestTemplate);

        // With vsync rendering supported, the reader surface stays out of the preview request.
        if (!configure.isSupportVsyncRender()) {
            requestTemplate.addSurface(readerSurface);
        }
    }
}
