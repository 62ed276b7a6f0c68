/*
 * Fast video mode that adds a SAT zoom controller on top of FastVideoMode2. The constructor puts
 * the controller's initial state and output into two parameter groups. buildSessionParameters
 * hands the controller the configure first. The controller is enabled once the session exists and
 * disabled when recording stops. The same instance is passed to the capture controller. When the
 * controller has a preview source, each preview request template in the processor chain is wrapped
 * with a ZoomRequestTemplate.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.view.Surface;

import com.android.vcamera.util.Utils;

import java.util.function.Function;

public final class FastVideoSatMode2 extends FastVideoMode2 {
    public BaseSatZoomController satController;

    public FastVideoSatMode2(CameraSession2 artContext, VModeInfo artConfig, RequestTag artCameraInfo, Handler handler) {
        super(artContext, artConfig, artCameraInfo, handler);
        VCameraLog.logDebug("FastVideoSatMode", "FastVideoSatMode Construct E");
        // satController is read right after super(...) returns, so it must already be set by then.
        // createPreviewController is the only place in this class that assigns it.
        parameterMap.put(VivoRequestKeys.FIRST_PARAM_GROUP, satController.getInitialState());
        parameterMap.put(VivoRequestKeys.SECOND_PARAM_GROUP, satController.getOutput());
        VCameraLog.logDebug("FastVideoSatMode", "FastVideoSatMode Construct X");
    }

    @Override
    public final CaptureRequestData buildSessionParameters() {
        this.satController.applyConfigure(configure);
        return super.buildSessionParameters();
    }

    @Override
    public final void onSessionCreated() {
        super.onSessionCreated();
        this.satController.setEnabled(true);
    }

    @Override
    public final void onRecordStop() {
        // The base stop logic runs only on MTK solutions. On other platforms, stopping a recording
        // only disables the zoom controller.
        if (Utils.isMTKSolution()) {
            super.onRecordStop();
        }
        this.satController.setEnabled(false);
    }

    @Override
    public final CameraParameterController createCaptureController() {
        // The capture controller gets the same satController instance that preview uses, so zoom
        // state is shared between them.
        return new FastVideoSatMode(this, cameraInfo, new FieldSupplier(meteringController.valueProvider), this.satController, executor, reprocessController);
    }

    @Override
    public final RepeatingParameterExecutor createPreviewController() {
        // The same controller object serves as both photoParams and satController.
        BaseSatZoomController controller = ZoomControllerFactory.create(characteristicsHolder, false, executor);
        this.photoParams = controller;
        this.satController = controller;
        return new ResultForwardNode(cameraInfo, executor, controller);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain buildProcessorChain = super.buildProcessorChain();
        final ValueProvider3 previewSource = this.satController.getPreviewSource();
        // Without a preview source the base chain is returned unchanged. With one, an extra step
        // wraps every template that passes through the chain.
        if (previewSource != null) {
            buildProcessorChain.add((Function<RequestTemplate, RequestTemplate>) captureRequestTemplate -> new ZoomRequestTemplate(previewSource, captureRequestTemplate));
        }
        return buildProcessorChain;
    }

    @Override
    public final void initControllers(CameraSessionHost cameraSession3, RequestTemplate captureRequestTemplate, RequestTemplate captureRequestTemplate2, RequestTemplate captureRequestTemplate3) {
        super.initControllers(cameraSession3, captureRequestTemplate, captureRequestTemplate2, captureRequestTemplate3);

        // Uses the first record surface, or null when the list is missing or empty. The second
        // request template drives recording.
        Surface surface = configure.getRecordSurface() != null && configure.getRecordSurface().size() > 0 ? (Surface) configure.getRecordSurface().get(0) : null;
        recordingController.setup(cameraSession3, captureRequestTemplate2, surface);
    }
}
