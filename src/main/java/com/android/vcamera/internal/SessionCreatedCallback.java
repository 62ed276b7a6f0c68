package com.android.vcamera.internal;

import java.util.Map;

/**
 * Hands each configured reprocess session to the future that ReprocessSessionManager2 stored for
 * its dummy id under seqNum. Configured arrives as onError, closed as onStart and failed as onStop,
 * as for the dummy sessions.
 */
public final class SessionCreatedCallback implements StateCallback {
    public final ReprocessSessionManager2 manager;
    public final int seqNum;

    public SessionCreatedCallback(ReprocessSessionManager2 manager, int seqNum) {
        this.manager = manager;
        this.seqNum = seqNum;
    }

    @Override
    public final void onError(ImageProcessor imageProcessor) {
        VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "onSessionConfigured seqNum " + seqNum + " dummyId " + imageProcessor.getName());
        Map sessionFutures = (Map) manager.sessionFutureMaps.get(seqNum);
        // A batch closed in the meantime has no map any more.
        if (sessionFutures == null) {
            VCameraLog.logWarning("ReprocessModule_VcfBatchCreatedSessionManager", "no sessions for seqNum " + seqNum);
            return;
        }
        ((ImageSink) sessionFutures.get(imageProcessor.getName())).setResult(imageProcessor);
    }

    @Override
    public final void onStart(ImageProcessor imageProcessor) {
        VCameraLog.logDebug("ReprocessModule_VcfBatchCreatedSessionManager", "onSessionClosed seqNum " + seqNum + " dummyId " + imageProcessor.getName());
    }

    @Override
    public final void onStop(ImageProcessor imageProcessor) {
        VCameraLog.logError("ReprocessModule_VcfBatchCreatedSessionManager", "onSessionConfigureFailed seqNum " + seqNum + " dummyId " + imageProcessor.getName());
    }
}
