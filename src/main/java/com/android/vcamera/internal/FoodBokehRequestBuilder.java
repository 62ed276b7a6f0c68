/*
 * Camera mode that customizes requests for a food bokeh capture. It appends a stream-routing step
 * to the inherited processor chain and sets a single-blur parameter before the base customization.
 * It attaches the preview surfaces, a result dispatcher and possibly the image reader surface to
 * preview requests. It also chooses the extended scene mode session parameter from the SAT and
 * zoom flags.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import java.util.List;
import java.util.function.Function;

/**
 * This capture session routes each request template through StreamRoutingRequest.
 */
public final class FoodBokehRequestBuilder extends CameraModeBase {

    public FoodBokehRequestBuilder(CameraSession2 context, VModeInfo config, RequestTag cameraInfo,
                                   Handler handler) {
        super(context, config, cameraInfo, handler);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        // Each template passing through the chain gets wrapped in a StreamRoutingRequest that
        // carries this mode's camera type and camera id indexes.
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> new StreamRoutingRequest(template, this.cameraTypeIndex, this.cameraIdIndex));
        return chain;
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate e) {
        // Set before the base customization runs, so the base call still sees this parameter and
        // can override it.
        e.setParameter(CameraRequestKeys.captureSingleBlur, Suppliers.ofConstant(Integer.valueOf(2)));
        super.customizeBaseRequest(e);
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate e) {
        List<Surface> previewSurfaces = this.configure.getPreviewSurfaces();
        // Preview surfaces may be null, in which case none are added here.
        if (previewSurfaces != null) {
            e.surfaces.addAll(previewSurfaces);
        }

        CaptureResultDispatcher2 dispatcher = new CaptureResultDispatcher2(this);
        e.listeners.add(dispatcher);
        BaseCameraMode.attachCallback(e);
        // The reader surface joins the preview request only when vsync rendering is not supported.
        if (!this.configure.isSupportVsyncRender()) {
            e.addSurface(this.readerSurface);
        }
    }

    @Override
    public final void applyExtendedSceneMode() {
        // The extended scene mode key needs API level 30 (R), so on older releases no session
        // parameter is set at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int sceneMode;
            // The mode is BOKEH_STILL_CAPTURE only when SAT mode is off and zoom is
            // unsupported. Otherwise it is DISABLED.
            if (!this.cameraInfo.isSatMode() && !this.configure.isSupportZoomFeature()) {
                sceneMode = CameraMetadata.CONTROL_EXTENDED_SCENE_MODE_BOKEH_STILL_CAPTURE;
            } else {
                sceneMode = CameraMetadata.CONTROL_EXTENDED_SCENE_MODE_DISABLED;
            }

            LogUtil.logValue(sceneMode, "configExtendedSceneMode : ", "VcfFoodBokehMode");
            this.configure.setSessionParameter(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE, sceneMode);
        }
    }
}
