/*
 * Video request builder layered on VideoSatMode. It turns off SAT zoom fallback and appends an
 * AdvanceModeRequestTemplate step to the processor chain. When the platform check in Utils passes,
 * it also routes frames to an image reader surface.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * is the Request Builder for MTK solution
 */
public final class MtkRequestBuilder extends VideoSatMode {

    public MtkRequestBuilder(final CameraSession2 session, VModeInfo vModeInfo,
            final RequestTag requestTag, Handler backgroundHandler) {
        super(session, vModeInfo, requestTag, backgroundHandler);

        // Fallback is disabled only when the controller is an AppSatZoomController; other
        // controllers keep their setting.
        if (satController instanceof AppSatZoomController) {
            ((AppSatZoomController) satController).needFallback = false;
        }
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        final ProcessorChain pipeline = super.buildProcessorChain();
        // Appended after the superclass steps, so it wraps the template those steps produce.
        pipeline.add(
                (Function<RequestTemplate, AdvanceModeRequestTemplate>) AdvanceModeRequestTemplate::new);
        return pipeline;
    }

    @Override
    public final void customizeBaseRequest(final RequestTemplate template) {
        // The reader surface joins the base request only when vsync rendering is unsupported, the
        // platform check passes and a reader exists.
        if (!configure.isSupportVsyncRender() && Utils.isMTKSolution()
                && readerSurface != null) {
            template.addSurface(readerSurface);
        }
    }

    @Override
    public final void configureSurfaces(ArrayList surfaces, Size videoSize,
            VCameraModeListener callback) {
        if (Utils.isMTKSolution()) {
            // The reader is set up before the superclass configures the surfaces, so the setup
            // acts on the list first.
            setupImageReader(surfaces);
        }

        super.configureSurfaces(surfaces, videoSize, callback);
    }

}
