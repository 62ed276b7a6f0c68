package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

/**
 * Forwards capture progress metadata to the mode controller's result listener.
 */
public final class CaptureMetadataListener3 extends BaseCaptureCallback2 {

    public final VideoModeController modeController;

    public CaptureMetadataListener3(final VideoModeController modeController) {
        super(modeController);
        this.modeController = modeController;
    }

    @Override
    public final void onDrmKeysLoaded(
            final CameraSessionHost cameraSession,
            final CaptureRequestData captureRequestData,
            final CaptureResultWrapper metadata) {
        // The version check comes first, so older versions return without needing a listener.
        if (!Utils.isVCF2AndHigherVersion()) {
            return;
        }
        if (this.modeController.sessionProxy == null) {
            throw new RuntimeException("VENDOR_ERROR:setMetadataCallback should be called before startPreview");
        }
        // Posted, so onMetadata runs on the session handler thread, not in this callback.
        this.modeController.sessionHandler.post(() -> this.dispatchMetadata(metadata));

    }

    /**
     * metadata must be a CaptureResultWrapper;
     * otherwise the casts throw.
     */
    public final void dispatchMetadata(final ConnectionBase metadata) {
        this.modeController.sessionProxy.onCaptureProgressed(((CaptureResultWrapper) metadata).captureResult);
    }
}
