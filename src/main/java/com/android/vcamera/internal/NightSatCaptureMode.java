/*
 * A night camera mode built around one zoom controller, which also serves as the photo parameter
 * source. The controller supplies the constructor's initial parameter group, takes the
 * configuration before session parameters are built, and can add a zoom step to the processor
 * chain. Preview templates are wrapped with a check that asks the feature table about the
 * controller's name and the camera's facing type.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.view.Surface;

import java.util.List;

public final class NightSatCaptureMode extends BaseAppVifCameraMode {

    public BaseSatZoomController sessionCapture;

    /**
     * This is a method reference, so the check is evaluated again each time the provider is
     * queried rather than once at construction.
     */
    public final ValueProvider3 nightSatChecker = this::checkNightSatEnabled;

    public NightSatCaptureMode(CameraSession2 cameraSession, VModeInfo artConfig, RequestTag cameraInfo, Handler handler) {
        super(cameraSession, artConfig, cameraInfo, handler);
        VCameraLog.logDebug("NightSatMode", "NightSatMode Construct E");
        // sessionCapture is assigned only in createPreviewController, so that must already have run
        // when this line executes.
        parameterMap.put(VivoRequestKeys.FIRST_PARAM_GROUP, sessionCapture.getInitialState());
        VCameraLog.logDebug("NightSatMode", "NightSatMode Construct X");
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        // The controller receives the current configuration before the base class builds the
        // session parameters.
        sessionCapture.applyConfigure(configure);
        return super.buildSessionParameters();
    }

    public Boolean checkNightSatEnabled() {
        boolean lensFacingFlag = cameraInfo.facingType == 1;
        String modeName = sessionCapture.getName();
        return AlgoFeatures.isFeatureEnabled(modeName, lensFacingFlag);
    }

    @Override
    public final CameraParameterController createCaptureController() {
        return new NightSatModeHandler(this, cameraInfo, new FieldSupplier(meteringController.valueProvider), executor, reprocessController);
    }

    @Override
    public final RepeatingParameterExecutor createPreviewController() {
        // The same controller serves as both sessionCapture and photoParams.
        sessionCapture = ZoomControllerFactory.create(characteristicsHolder, true, executor);
        photoParams = sessionCapture;
        return new ResultForwardNode(cameraInfo, executor, sessionCapture);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        chain.add(template -> new StreamRoutingRequest(template, reprocessIds, previewIds));
        // The zoom template is chained only when the controller offers a preview source. When that
        // source is null, the chain ends with the base steps and stream routing.
        ValueProvider3 previewProvider = sessionCapture.getPreviewSource();
        if (previewProvider != null) {
            chain.add(template -> new ZoomRequestTemplate(previewProvider, template));
        }
        return chain;
    }

    @Override
    public final void attachPreviewOutputs(RequestTemplate template) {
        List<Surface> previewSurfaces = configure.getPreviewSurfaces();
        if (previewSurfaces != null) {
            template.surfaces.addAll(previewSurfaces);
        }
        MetadataCaptureCallback callback = new MetadataCaptureCallback(this);
        template.listeners.add(callback);
        BaseCameraMode.attachCallback(template);

        // readerSurface goes into the preview request only when vsync rendering is unsupported.
        if (!configure.isSupportVsyncRender()) {
            // This is added through addSurface, unlike the preview surfaces above, which go
            // straight into template.surfaces.
            template.addSurface(readerSurface);
        }
    }

    @Override
    public final RequestTemplate wrapForPreview(RequestTemplate template) {
        // Every wrapped preview template shares the single nightSatChecker instance.
        return new SuperNightPreviewTemplate(nightSatChecker, template);
    }

    /**
     * Every output gets a new flag marked visible, whatever index or id is passed.
     */
    @Override
    public final FlagHolder createOutputConfig(int outputIndex, String id) {
        FlagHolder flag = new FlagHolder();
        flag.visible = true;
        return flag;
    }
}
