package com.android.vcamera.internal;

/**
 * Progress of one reprocess capture: told when the number of frames handed on changes, and when
 * the capture's result has been delivered.
 */
public final class ReprocessProgress {
    private final long requestId;
    private int changes;

    public ReprocessProgress(long requestId) {
        this.requestId = requestId;
    }

    public void notifyChanged() {
        changes++;
        VCameraLog.logCaptureWithId("ReprocessProgress", requestId, "frames handed on, change " + changes);
    }

    public void finish() {
        VCameraLog.logCaptureWithId("ReprocessProgress", requestId, "finished after " + changes + " changes");
    }
}
