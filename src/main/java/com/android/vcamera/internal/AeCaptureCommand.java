package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.ConditionVariable;

import java.util.Set;

/**
 * Before a still capture: triggers AE precapture and AF on the given template and waits for them
 * to converge, each at most for its wait time. ConvergedAeAfController sets the wait times and
 * whether AE and AF are awaited.
 */
public final class AeCaptureCommand {
    public final CameraSessionHost session;
    public final RequestTemplate template;
    public final ValueProvider3 flashModeSupplier;
    public final CameraCharacteristicsInfo cameraInfo;
    public final AfScanController afController;
    public long aeWaitTime = 3000L;
    public long afWaitTime = 200L;
    /**
     * A flash capture in low light that is taken as a single frame.
     */
    public boolean slowFlash;
    /**
     * Set once the flash has fired during the precapture.
     */
    public volatile boolean started;
    public final ConditionVariable aeConverged = new ConditionVariable();
    public final ConditionVariable afConverged = new ConditionVariable();
    /**
     * Watch the preview results for the end of the AE precapture and of the AF scan that
     * awaitConvergence triggers.
     */
    public final TriggerStateMachine aeTracker = new TriggerStateMachine(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START,
            Set.of(CaptureResult.CONTROL_AE_STATE_CONVERGED, CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED,
                    CaptureResult.CONTROL_AE_STATE_LOCKED), null);
    public final TriggerStateMachine afTracker = new TriggerStateMachine(CaptureRequest.CONTROL_AF_TRIGGER_START,
            Set.of(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED), null);
    public final FlashStateListener flashStateListener = new FlashStateListener(this);

    public AeCaptureCommand(CameraSessionHost session, RequestTemplate template, ValueProvider3 flashModeSupplier,
                            CameraCharacteristicsInfo cameraInfo, AfScanController afController) {
        this.session = session;
        this.template = template;
        this.flashModeSupplier = flashModeSupplier;
        this.cameraInfo = cameraInfo;
        this.afController = afController;
    }

    /**
     * The controller's flags say whether AE and AF are awaited (see evaluateConvergence).
     */
    public final void awaitConvergence(ConvergedAeAfController controller) {
        boolean waitAe = (Boolean) controller.aeStateFlag.get();
        boolean waitAf = (Boolean) controller.afStateFlag.get();
        started = false;
        if (waitAe) {
            aeConverged.close();
            RequestBuilder builder = template.buildRequest(StreamType2.PREVIEW);
            builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            session.capture(builder.build());
            boolean converged = aeConverged.block(aeWaitTime);
            VCameraLog.logDebug("ConvergedAeAfCaptureCommand", "ae converged: " + converged + " wait: " + aeWaitTime);
        }
        if (waitAf) {
            afConverged.close();
            RequestBuilder builder = template.buildRequest(StreamType2.PREVIEW);
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            session.capture(builder.build());
            boolean converged = afConverged.block(afWaitTime);
            VCameraLog.logDebug("ConvergedAeAfCaptureCommand", "af converged: " + converged + " wait: " + afWaitTime);
        }
        slowFlash = started;
    }

    /**
     * Called with each completed preview result (BaseCaptureCallback2).
     */
    public final void onPreviewResult(CaptureResultWrapper result) {
        long frameNumber = result.captureResult.getFrameNumber();
        flashStateListener.accept(result);
        if (aeTracker.update(frameNumber, (Integer) result.metadataSource.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER),
                result.captureResult.get(CaptureResult.CONTROL_AE_STATE))) {
            onAeConverged();
        }
        if (afTracker.update(frameNumber, (Integer) result.metadataSource.get(CaptureRequest.CONTROL_AF_TRIGGER),
                result.captureResult.get(CaptureResult.CONTROL_AF_STATE))) {
            onAfConverged();
        }
    }

    public final void onAeConverged() {
        aeConverged.open();
    }

    public final void onAfConverged() {
        afConverged.open();
    }
}
