/*
 * Forwards capture results from BaseCaptureCallback2 to the session's proxy on the session's
 * handler thread. onDrmKeysLoaded checks that the proxy exists, then posts dispatchResult. That
 * method casts the result back to CaptureResultWrapper and reports its capture result as
 * progressed.
 */
package com.android.vcamera.internal;

public final class CaptureMetadataListener2 extends BaseCaptureCallback2 {
    public final VcfAdvancedModeSession target;

    /**
     * Runs on target.sessionHandler. The result must be
     * a CaptureResultWrapper.
     */
    public void dispatchResult(final ConnectionBase result) {
        this.target.sessionProxy.onCaptureProgressed(((CaptureResultWrapper) result).captureResult);
    }

    @Override
    public void onDrmKeysLoaded(CameraSessionHost controller, CaptureRequestData request, CaptureResultWrapper result) {
        final ConnectionBase pendingResult = result;
        // This check runs on the calling thread before posting, so a missing proxy throws here and
        // not later inside the handler.
        if (target.sessionProxy == null) {
            throw new RuntimeException("VIVO_ERROR:setMetadataCallback should be called before startPreview");
        }
        this.target.sessionHandler.post(() -> {
            CaptureMetadataListener2.this.dispatchResult(pendingResult);
        });
    }

    public CaptureMetadataListener2(VcfAdvancedModeSession session) {
        super(session);
        target = session;
    }
}
