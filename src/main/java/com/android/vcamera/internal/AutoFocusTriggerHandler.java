/*
 * Follows autofocus results after a touch AF trigger and tells a listener once the scan ends. A
 * caller must set waiting to true before results arrive, because nothing in this class sets it.
 * accept feeds each result to onAfStateUpdate, which passes the frame number, the request's AF
 * trigger and the AF state to afStateTracker. When the tracker reports completion, the result goes
 * into afResultHolder, waiting turns false and the listener learns whether focus succeeded.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

import java.util.Set;

/**
 * Tracks the AF state after an AF trigger and reports when the scan is done.
 */
public final class AutoFocusTriggerHandler implements ResultConsumer {
    /**
     * Notified when the AF scan is done
     */
    public ScanCallback listener;

    /**
     * AF scanning flag
     */
    public volatile boolean waiting;

    /**
     * Holds the result that finished the AF scan
     */
    public final ObservableFuture afResultHolder;

    /**
     * Decides when the AF scan is done
     */
    public final TriggerStateMachine afStateTracker;

    public AutoFocusTriggerHandler() {
        final Set<Integer> failState, successState;
        failState = Set.of(CaptureResult.CONTROL_AF_STATE_INACTIVE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED,
                CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED);
        // Samsung solutions also accept the passive states
        successState = Set.of(CaptureResult.CONTROL_AF_STATE_INACTIVE,
                CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED, CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED,
                CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED);

        this.waiting = false;
        this.afResultHolder = new ObservableFuture();
        // The tracker gets the AF START trigger and one of the two state sets. The wider set,
        // chosen when the vendor check in Utils is true, also holds both passive states.
        this.afStateTracker = new TriggerStateMachine(CaptureRequest.CONTROL_AF_TRIGGER_START,
                Utils.isSamsungSolution() ? successState : failState, null);
    }

    public final void onAfStateUpdate(ConnectionBase connectionBase) {
        // Listener callbacks run while this object's lock is held.
        synchronized (this) {
            if (!waiting) {
                return;
            }
            // A null result counts as an interruption: the holder is completed with null and the
            // listener gets a failure with no result.
            if (connectionBase == null) {
                VCameraLog.logDebug("AFTriggerResult", "update afState while interrupt case");
                afResultHolder.set(null);
                waiting = false;
                if (listener != null) {
                    listener.onTouchAfScanCompleted(false, null);
                }
                return;
            }
            // Only CaptureResultWrapper instances are accepted here; any other type fails the cast.
            Integer afState = ((CaptureResultWrapper) connectionBase).captureResult.get(CaptureResult.CONTROL_AF_STATE);
            VCameraLog.logDebug("AFTriggerResult", "afTrigger = "
                    + ((CaptureResultWrapper) connectionBase).captureResult.get(CaptureResult.CONTROL_AF_TRIGGER)
                    + " Update AF state " + afState);

            if (afStateTracker.update(((CaptureResultWrapper) connectionBase).captureResult.getFrameNumber(),
                    (Integer) ((CaptureResultWrapper) connectionBase).metadataSource.get(CaptureRequest.CONTROL_AF_TRIGGER),
                    afState)) {
                VCameraLog.logDebug("AFTriggerResult", "AF done with state " + afState);
                afResultHolder.set(connectionBase);

                waiting = false;

                // Only a focused state counts as success
                if (listener != null) {
                    Integer updatedState = ((CaptureResultWrapper) connectionBase).captureResult.get(CaptureResult.CONTROL_AF_STATE);
                    // Only PASSIVE_FOCUSED and FOCUSED_LOCKED count as success, so a scan that
                    // ends in NOT_FOCUSED_LOCKED or INACTIVE reports false.
                    final boolean success = updatedState != null && (
                            updatedState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED || updatedState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
                    listener.onTouchAfScanCompleted(success, connectionBase);
                }
            }
        }
    }

    @Override
    public final void accept(Object result) {
        // Any result that is not a ConnectionBase throws ClassCastException here.
        onAfStateUpdate(((ConnectionBase) result));
    }

}
