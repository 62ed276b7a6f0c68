/*
 * Configures a bokeh capture mode on top of HumanitiesMainMode by overriding its session, request
 * and output hooks. Before the parent builds the session parameters, this mode may add a
 * multi-camera bokeh session id, and it sets an extended scene mode through its own hook. The
 * processor chain gains a stream-routing step keyed by the camera type and camera id indexes. Base
 * requests carry fixed blur and beauty values, and preview requests collect the preview surfaces
 * plus a result dispatcher. Output is limited to JPEG, with one surface sized to the requested
 * size.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class BokehSessionNode extends HumanitiesMainMode {
    public BokehSessionNode(CameraSession2 artContext, VModeInfo artConfig, RequestTag artCameraInfo, Handler handler) {
        super(artContext, artConfig, artCameraInfo, handler);
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        // The session id is looked up only in the "MultiCamera" mode. It is set only when the
        // lookup gives something other than -1 and the camera info reports multi-camera bokeh;
        // otherwise the parent builds the parameters without it.
        if ("MultiCamera".equals(this.cameraInfo.modeName)) {
            int cameraIndex = this.characteristicsHolder.getSessionId(this.cameraInfo.cameraType);
            if (cameraIndex != -1 && this.cameraInfo.isMultiCameraBokeh()) {
                this.configure.setSessionParameter(CameraRequestKeys.multiCameraBokehSessionId, Integer.valueOf(cameraIndex));
            }
        }
        return super.buildSessionParameters();
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain buildProcessorChain = super.buildProcessorChain();
        // Adds a step that wraps each request template in a StreamRoutingRequest built from this
        // mode's camera type and camera id indexes.
        buildProcessorChain.add((Function<RequestTemplate, RequestTemplate>) captureRequestTemplate -> new StreamRoutingRequest(captureRequestTemplate, this.cameraTypeIndex, this.cameraIdIndex));
        return buildProcessorChain;
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate captureRequestTemplate) {
        // Every base request gets fixed values: 2 for the single-capture blur key and 0 for the
        // beauty key.
        captureRequestTemplate.setParameter(CameraRequestKeys.captureSingleBlur, Suppliers.ofConstant(2));
        captureRequestTemplate.setParameter(CameraRequestKeys.captureBeauty, Suppliers.ofConstant(0));
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate captureRequestTemplate) {
        // A null preview surface list adds no surfaces, but the dispatcher and callback below are
        // still attached.
        List<Surface> previewSurfaces = this.configure.getPreviewSurfaces();
        if (previewSurfaces == null) {
            captureRequestTemplate.getClass();
        } else {
            captureRequestTemplate.surfaces.addAll(previewSurfaces);
        }
        captureRequestTemplate.listeners.add(new CaptureResultDispatcher2(this));
        // The reader surface is added only when vsync rendering is not supported.
        if (!this.configure.isSupportVsyncRender()) {
            captureRequestTemplate.addSurface(readerSurface);
        }
        BaseCameraMode.attachCallback(captureRequestTemplate);
    }

    @Override
    public final void applyExtendedSceneMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // This runs on Android R and later only. Multi-camera bokeh or zoom support gives 0
            // (CONTROL_EXTENDED_SCENE_MODE_DISABLED); otherwise the value is 1
            // (CONTROL_EXTENDED_SCENE_MODE_BOKEH_STILL_CAPTURE).
            int i = (this.cameraInfo.isMultiCameraBokeh() || this.configure.isSupportZoomFeature()) ? 0 : 1;
            LogUtil.logValue(i, "configExtendedSceneMode : ", "VcfHumanitiesBokehMode");
            this.configure.setSessionParameter(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE, Integer.valueOf(i));
        }
    }

    @Override
    public final int[] getSupportedFormats() {
        return new int[]{ImageFormat.JPEG};
    }

    @Override
    public final int getRequiredSurfaceCount() {
        return 1;
    }

    @Override
    public final List pickPhysicalSizes(Size size, List list) {
        // The candidate list is ignored, and the result always holds one new Size equal to the
        // requested one; for example, 4000x3000 in gives [4000x3000].
        ArrayList sizes = new ArrayList();
        sizes.add(new Size(size.getWidth(), size.getHeight()));
        return sizes;
    }
}
