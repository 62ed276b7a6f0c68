package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import java.util.List;
import java.util.function.Function;

/**
 * This capture session wraps each request template in FoodBokehRequestTemplate.
 */
public final class FoodBokehRequestBuilder extends CaptureSessionBase {

    public FoodBokehRequestBuilder(CameraSession2 context, VModeInfo config, RequestTag cameraInfo,
                                   Handler handler) {
        super(context, config, cameraInfo, handler);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        // The wrapper is added after the superclass has built its chain.
        chain.add((Function<RequestTemplate, RequestTemplate>) template -> new FoodBokehRequestTemplate(template, this.requestConfig, this.requestState));
        return chain;
    }

    @Override
    public final void customizeBaseRequest(RequestTemplate e) {
        e.setParameter(CameraRequestKeys.captureSingleBlur, ConstantSupplier.of(Integer.valueOf(2)));
        super.customizeBaseRequest(e);
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate e) {
        List<Surface> previewSurfaces = this.cameraSession.getPreviewSurfaces();
        // When this is null, no preview surfaces are attached, and only the render surface may be
        // added.
        if (previewSurfaces != null) {
            e.surfaces.addAll(previewSurfaces);
        }

        CaptureResultDispatcher2 dispatcher = new CaptureResultDispatcher2(this);
        e.listeners.add(dispatcher);
        BaseCameraMode.attachCallback(e);
        // The render surface is added only when vsync rendering is unsupported.
        if (!this.cameraSession.isSupportVsyncRender()) {
            e.addSurface(this.renderSurface);
        }
    }

    @Override
    public final void applyExtendedSceneMode() {
        // CONTROL_EXTENDED_SCENE_MODE exists from API 30. Older devices skip the session
        // parameter.
        if (Build.VERSION.SDK_INT >= 30) {
            int sceneMode;
            // The mode is 1 (BOKEH_STILL_CAPTURE) only when the feature is disabled and zoom is
            // unsupported. Otherwise it is 0 (DISABLED).
            if (!this.featureState.isEnabled() && !this.cameraSession.isSupportZoomFeature()) {
                sceneMode = 1;
            } else {
                sceneMode = 0;
            }

            Util.logValue(sceneMode, "configExtendedSceneMode : ", "VcfFoodBokehMode");
            this.cameraSession.setSessionParameter(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE, sceneMode);
        }
    }
}
