/*
 * Handles calls on a dynamic proxy by method name and routes reprocess results to the
 * CameraSession held by target. A failure logs the request id, releases the reprocess target's
 * resource and ends the reprocess on the capture context. A completion wraps the request and
 * metadata and forwards them to the session. Any other method does nothing and returns null.
 */
package com.android.vcamera.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ReprocessCallbackHandler implements InvocationHandler {

    public final SessionHolder target;

    @Override
    public final Object invoke(Object obj, Method method, Object[] args) {
        CameraSession sessionImpl;
        switch (method.getName()) {
            case "onReprocessFailed":
                sessionImpl = (CameraSession) this.target.session;
                ReprocessImageHolder reprocessImageHolder = new ReprocessImageHolder(args[1]);
                // The request id is fetched by reflection only for the log line.
                int requestId = (Integer) ReflectHelper.invokeMethod("android.hardware.params.VivoReprocessCaptureRequest", args[1], "getRequestId");
                VCameraLog.logDebug("Vcf_SessionImpl", "onReprocessFailed, id: " + requestId + " mDummyId " + sessionImpl.captureContext.dummyId + " mSequenceId " + sessionImpl.sequenceId);
                new CaptureRequestData(reprocessImageHolder.getRaw());
                sessionImpl.captureContext.reprocessTarget.resource.release();
                sessionImpl.captureContext.finishReprocess();
                break;
            case "onReprocessCompleted":
                sessionImpl = (CameraSession) this.target.session;
                // args[1] is the request and args[2] the metadata; both are wrapped before they
                // reach the session.
                ReprocessImageHolder reprocessImageHolder2 = new ReprocessImageHolder(args[1]);
                sessionImpl.onReprocessCompleted(reprocessImageHolder2, new ReprocessMetadataHolder(args[2]));
                break;
        }
        return null;
    }

    public ReprocessCallbackHandler(SessionHolder holder) {
        this.target = holder;
    }
}
