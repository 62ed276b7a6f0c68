/*
 * Forwards capture results to controller.sessionProxy. Completed results pass to the superclass,
 * after an optional crop-region copy into the controller. Progressed results are posted to
 * controller.sessionHandler and handed to the proxy's onCaptureProgressed.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

public class CaptureResultDispatcher2 extends BaseCaptureCallback2 {
    public final CameraModeBase controller;

    public CaptureResultDispatcher2(CameraModeBase controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public final void onInputFormatChanged(final CameraSessionHost session, final CaptureRequestData request, final CaptureCallback2 result) {
        // The check fails on the first completed result if no proxy has been set, before the
        // superclass sees the result.
        if (controller.sessionProxy == null) {
            throw new RuntimeException("ACME_ERROR:setMetadataCallback should be called before startPreview");
        }
        // Under the solution check in Utils, two crop-region arrays are read from the result and
        // stored on the controller before super runs, so the superclass sees them.
        if (Utils.isSamsungSolution()) {
            controller.sessionTypes = (Integer[]) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.cropRegionSat);
            controller.sessionValues = (Integer[]) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.cropRegionBayer);
        }
        super.onInputFormatChanged(session, request, result);
    }

    /**
     * The marker must be a CaptureResultWrapper; only its raw CaptureResult reaches the proxy.
     */
    public final void dispatchResult(ConnectionBase marker) {
        CaptureProgressObserver callback = controller.sessionProxy;
        CaptureResult captureResult = ((CaptureResultWrapper) marker).captureResult;
        callback.onCaptureProgressed(captureResult);
    }

    @Override
    public void onDrmKeysLoaded(final CameraSessionHost session, final CaptureRequestData request, final CaptureResultWrapper result) {
        final CaptureResultWrapper captureResultWrapper = result;
        // Below VCF2, progressed results are dropped. The null check runs on the calling thread
        // before posting, and delivery happens on controller.sessionHandler.
        if (!Utils.isVCF2AndHigherVersion()) {
            return;
        }
        if (controller.sessionProxy == null) {
            throw new RuntimeException("ACME_ERROR:setMetadataCallback should be called before startPreview");
        }
        // sessionProxy is read again inside dispatchResult when the post runs, so delivery uses
        // whatever proxy is set at that moment.
        controller.sessionHandler.post(() -> {
            dispatchResult(captureResultWrapper);
        });
    }
}
