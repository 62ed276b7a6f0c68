/*
 * Consumes capture results and feeds each frame's AE state into a TriggerStateMachine until its
 * update call returns true. The done flag latches on that result, so later results are ignored and
 * resultHolder is set once with the result that converged. notifyStateChanged is given to the
 * state machine as its callback and tells the host's camera device holder that AE was triggered.
 * When the Utils solution check is true, the AE state also stands in for the trigger value and the
 * machine is built with 5 instead of 1; otherwise the trigger comes from the request's
 * precapture-trigger key.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

import java.util.Set;

/**
 * Watches the AE state in capture results and reports when the AE precapture trigger has converged.
 */
public final class AeTriggerCommand implements ResultConsumer {


    /**
     * May be null; notifyStateChanged and the debug log both check it first.
     */
    public final RawNodeStatusAdapter host;


    /**
     * AE states handed to the state machine; SEARCHING and PRECAPTURE are not among them.
     */
    public final static Set<Integer> aeTriggerModes;


    public final TriggerStateMachine convergenceChecker;


    public final ObservableFuture resultHolder;


    /**
     * Set from update's result; once true, accept returns without reading any more results.
     */
    public boolean done;

    static {
        aeTriggerModes = Set.of(new Integer[]{
                CaptureRequest.CONTROL_AE_STATE_INACTIVE,
                CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED,
                CaptureRequest.CONTROL_AE_STATE_CONVERGED,
                CaptureRequest.CONTROL_AE_STATE_LOCKED
        });
    }

    public AeTriggerCommand(RawNodeStatusAdapter host) {
        this.host = host;
        Executable onConverged = this::notifyStateChanged;
        resultHolder = new ObservableFuture();
        int expectedThresholdFrameCount = Utils.isSamsungSolution() ? 5 : 1;
        convergenceChecker = new TriggerStateMachine(expectedThresholdFrameCount, aeTriggerModes,
                onConverged);
    }

    /**
     * The camera mode must be a CameraDeviceHolder, or the cast throws ClassCastException; a null
     * host or mode makes this a no-op.
     */
    public final void notifyStateChanged() {
        if (host != null) {
            CameraModeHandle frameSource = host.innerSource.cameraMode;
            if (frameSource != null) {
                ((CameraDeviceHolder) frameSource).notifyAeTriggered();
            }
        }
    }

    @Override
    public final void accept(Object obj) {
        // The argument must be a CaptureResultWrapper; aeState is null if the result lacks the AE
        // state key.
        CaptureResultWrapper result = (CaptureResultWrapper) obj;

        if (!done) {
            CaptureResult.Key<Integer> stateKey = CaptureResult.CONTROL_AE_STATE;
            Integer aeState = result.captureResult.get(stateKey);
            VCameraLog.logDebug("AETriggerResult", "Update AE state " + aeState);
            boolean converged;
            if (Utils.isSamsungSolution()) {
                converged = convergenceChecker.update(result.captureResult.getFrameNumber(), aeState, aeState);
            } else {
                // The trigger is read from the request metadata that produced this result, not
                // from the result itself.
                Integer trigger = (Integer) result.metadataSource.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER);
                converged = convergenceChecker.update(result.captureResult.getFrameNumber(), trigger, aeState);
            }
            done = converged;
            if (host != null) {
                VCameraLog.logDebug("ConvergedAeAfCaptureCommand", "onAETriggerStateUpdate : " + done);
            }

            if (done) {
                VCameraLog.logDebug("AETriggerResult", "AE done with state " + aeState);
                resultHolder.set(result);
            }
        }
    }
}
