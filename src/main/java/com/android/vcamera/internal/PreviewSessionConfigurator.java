/*
 * Extends CameraModeBase to fill a preview RequestTemplate with output surfaces and a result
 * listener. attachPreviewOutputs adds the configured preview surfaces, registers a
 * CaptureResultForwarder bound to this mode and lets BaseCameraMode attach its callback. It adds
 * the reader surface only when vsync rendering is not supported.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.view.Surface;

import java.util.List;

public final class PreviewSessionConfigurator extends CameraModeBase {
    public PreviewSessionConfigurator(CameraSession2 cameraSession, VModeInfo vModeInfo, RequestTag tag, Handler handler) {
        super(cameraSession, vModeInfo, tag, handler);
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate request) {
        List<Surface> previewSurfaces = this.configure.getPreviewSurfaces();
        // When the surface list is null it is skipped, but the listener and callback are still
        // attached.
        if (previewSurfaces != null) {
            request.surfaces.addAll(previewSurfaces);
        }
        CaptureResultForwarder listener = new CaptureResultForwarder(this);
        request.listeners.add(listener);
        BaseCameraMode.attachCallback(request);
        // When vsync rendering is supported, the reader surface is not added to the request.
        if (!this.configure.isSupportVsyncRender()) {
            request.addSurface(this.readerSurface);
        }
    }
}
