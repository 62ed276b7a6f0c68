/*
 * Camera session that adds a reset-key action to the processor chain, sets mode and HDR request
 * parameters, and adds a YUV ImageReader surface to the capture session. configureSurfaces closes
 * any earlier reader before making a new one and creating the session. releaseResources closes the
 * reader before the base class releases everything else.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class PanoramaSession extends BaseCameraSession {
    public ImageReader imageReader;

    public PanoramaSession(CameraSession2 artContext, VModeInfo artConfig, RequestTag artCameraInfo, Handler handler) {
        super(artContext, artConfig, artCameraInfo, handler);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        // Each request template is wrapped by ResetKeyRequestAction's constructor; this action is
        // added after whatever the base chain holds.
        chain.add((Function<RequestTemplate, ResetKeyRequestAction>) ResetKeyRequestAction::new);
        return chain;
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate captureRequestTemplate) {
        // currentModeEx is 32768 when the UI mode is 2 and 65536 for any other mode.
        captureRequestTemplate.setParameter(CameraRequestKeys.currentModeEx, Suppliers.ofConstant(Long.valueOf(configure.getUiMode() == 2 ? 32768 : 65536)));
        captureRequestTemplate.setParameter(CameraRequestKeys.hdrState, Suppliers.ofConstant(2));
        List<Surface> previewSurfaces = this.configure.getPreviewSurfaces();
        // Preview surfaces are added only when the configuration supplies a list; a null list
        // leaves the template's surfaces unchanged.
        if (previewSurfaces != null) {
            captureRequestTemplate.surfaces.addAll(previewSurfaces);
        }
        // Every base request gets a capture callback bound to this session.
        captureRequestTemplate.listeners.add(new BaseCaptureCallback2(this));
    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate captureRequestTemplate) {
        // In the background-service build, repeating requests take the capture options over the
        // metering controller's values.
        if (Utils.isBGServiceVersion()) {
            return new Camera2CaptureOptions(captureRequestTemplate, new FieldSupplier(meteringController.valueProvider));
        }
        return super.wrapForRepeating(captureRequestTemplate);
    }

    @Override
    public final void configureSurfaces(ArrayList outSurfaces, Size size, VCameraModeListener cameraModeListener) {
        // Closes the reader from any earlier configuration before a new one replaces the field.
        ImageReader reader = this.imageReader;
        if (reader != null) {
            reader.close();
        }
        Size previewSize = this.configure.getPreviewSize();
        // The reader matches the preview size and holds up to 2 YUV_420_888 images. outSurfaces
        // must not be empty, or the insert below throws IndexOutOfBoundsException.
        this.imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 2);
        // Insert the panorama reader surface just before the last output surface
        outSurfaces.add(outSurfaces.size() - 1, this.imageReader.getSurface());
        // After the insert, [a, b] becomes [a, reader, b], and the new size, 3 in that case, is
        // what setSessionStreamUsage receives.
        setSessionStreamUsage(outSurfaces.size(), 0);
        // The session is created from the list that now includes the reader surface, with
        // parameters from buildSessionParameters.
        deviceManager.createCaptureSession(outSurfaces, cameraModeListener, buildSessionParameters());
        VCameraLog.logDebug("PanoramaMode", "outSurfaces size: " + outSurfaces.size());
    }

    @Override
    public final void releaseResources() {
        ImageReader reader = this.imageReader;
        if (reader != null) {
            // Closed before super.releaseResources runs; the field still points to the closed
            // reader.
            reader.close();
        }
        super.releaseResources();
    }
}
