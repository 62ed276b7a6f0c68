/*
 * Moves capture results reported through onDrmKeysLoaded onto the owning session's handler thread.
 * There the wrapped CaptureResult is unwrapped and passed to the session proxy's
 * onCaptureProgressed. Only the result argument is used; the session and request info are ignored.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

public final class CaptureResultDispatcher extends BaseCaptureCallback2 {
    public final PreviewCaptureSession2 owner;

    public CaptureResultDispatcher(PreviewCaptureSession2 session) {
        super(session);
        this.owner = session;
    }

    /**
     * Throws ClassCastException unless result is a CaptureResultWrapper.
     */
    public final void dispatchResult(final ConnectionBase result) {
        // sessionProxy is read when the posted task runs, not when the callback fires.
        CaptureProgressObserver captureResultListener = this.owner.sessionProxy;
        CaptureResult captureResult = ((CaptureResultWrapper) result).captureResult;
        captureResultListener.onCaptureProgressed(captureResult);
    }

    @Override
    public final void onDrmKeysLoaded(final CameraSessionHost session, final CaptureRequestData requestInfo, final CaptureResultWrapper result) {
        // The wrapper is only widened to ConnectionBase, so the cast in dispatchResult succeeds on
        // this path.
        final ConnectionBase connectionResult = result;
        this.owner.sessionHandler.post(new Runnable() {
            @Override
            public final void run() {
                CaptureResultDispatcher.this.dispatchResult(connectionResult);
            }
        });
    }
}
