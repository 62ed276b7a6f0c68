package com.android.vcamera.internal;

import android.os.Handler;
import android.view.Surface;

import java.util.List;

public final class NightSatCaptureMode extends BaseAppVifCameraMode {

    public BaseSatZoomController sessionCapture;

    public final ConditionProvider nightSatChecker = this::checkNightSatEnabled;

    public NightSatCaptureMode(CameraSession2 cameraSession, VModeInfo artConfig, RequestTag cameraInfo, Handler handler) {
        super(cameraSession, artConfig, cameraInfo, handler);
        VCameraLog.logDebug("NightSatMode", "NightSatMode Construct E");
        // sessionCapture is assigned only in createResultListener, so that must already have run
        // when this line executes.
        sessionParams.put(VivoRequestKeys.FIRST_PARAM_GROUP, sessionCapture.getInitialState());
        VCameraLog.logDebug("NightSatMode", "NightSatMode Construct X");
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        sessionCapture.applyConfigure(sessionConfig);
        return super.buildSessionParameters();
    }

    public Boolean checkNightSatEnabled() {
        boolean lensFacingFlag = cameraState.lensFacing == 1;
        String modeName = sessionCapture.getName();
        return AlgoFeatures.isFeatureEnabled(modeName, lensFacingFlag);
    }

    @Override
    public final CaptureModeControl createCaptureController() {
        return new NightSatModeHandler(this, cameraState, modeContext.captureSession, cameraHandler, this);
    }

    @Override
    public final ResultListener createResultListener() {
        // The same controller serves as both sessionCapture and zoomController.
        sessionCapture = ZoomControllerFactory.create(deviceSession, true, cameraHandler);
        zoomController = sessionCapture;
        return new ResultForwardNode(cameraState, cameraHandler, sessionCapture);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        chain.add(template -> new ParamRequestTemplate(template, templateParams, templateCallback));
        ConditionProvider previewProvider = sessionCapture.getPreviewSource();
        // The zoom template layer is added only when the controller supplies a preview source.
        if (previewProvider != null) {
            chain.add(template -> new ZoomRequestTemplate(previewProvider, template));
        }
        return chain;
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate template) {
        List<Surface> previewSurfaces = sessionConfig.getPreviewSurfaces();
        if (previewSurfaces != null) {
            template.surfaces.addAll(previewSurfaces);
        }
        MetadataCaptureCallback callback = new MetadataCaptureCallback(this);
        template.listeners.add(callback);
        BaseCameraMode.attachCallback(template);

        // renderSurface goes into the preview request only when vsync rendering is unsupported.
        if (!sessionConfig.isSupportVsyncRender()) {
            template.addSurface(renderSurface);
        }
    }

    @Override
    public final RequestTemplate wrapForPreview(RequestTemplate template) {
        // nightSatChecker is a method reference, so the feature check is re-evaluated each time it
        // is asked, not fixed at construction.
        return new SuperNightPreviewTemplate(nightSatChecker, template);
    }

    @Override
    public final FlagHolder createOutputConfig(int i, String s) {
        // Every output config is visible regardless of the index or name passed in.
        FlagHolder flag = new FlagHolder();
        flag.visible = true;
        return flag;
    }
}
