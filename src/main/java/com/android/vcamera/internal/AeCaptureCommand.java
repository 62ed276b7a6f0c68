package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.os.ConditionVariable;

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
        boolean waitAe = (Boolean) controller.afStateFlag.get();
        boolean waitAf = (Boolean) controller.aeStateFlag.get();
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

    public final void onAeConverged() {
        aeConverged.open();
    }

    public final void onAfConverged() {
        afConverged.open();
    }
}
