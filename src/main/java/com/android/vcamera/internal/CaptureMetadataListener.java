/*
 * Forwards each capture result passed to onDrmKeysLoaded to the processor's sessionProxy, running
 * on sessionHandler's thread. It does this only when Utils.isVCF2AndHigherVersion() holds. The
 * observer must be set before results arrive, or the callback throws.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

public final class CaptureMetadataListener extends BaseCaptureCallback2 {
    public final VideoMultiDeviceMode processor;

    public CaptureMetadataListener(VideoMultiDeviceMode processor) {
        super(processor);
        this.processor = processor;
    }

    /**
     * Casts marker to CaptureResultWrapper, so only that subtype may be passed. It reads
     * sessionProxy again on the handler thread at the moment the posted task runs.
     */
    public final void dispatchMetadata(ConnectionBase marker) {
        CaptureProgressObserver listener = this.processor.sessionProxy;
        CaptureResult captureResult = ((CaptureResultWrapper)marker).captureResult;
        listener.onCaptureProgressed(captureResult);
    }

    @Override
    public final void onDrmKeysLoaded(CameraSessionHost settings, CaptureRequestData task, CaptureResultWrapper totalCaptureResult) {

        ConnectionBase marker = (ConnectionBase)totalCaptureResult;
        // Below the required version every result is dropped silently, before the null check, so a
        // missing observer goes unnoticed there.
        if (!Utils.isVCF2AndHigherVersion()) {
            return;
        }
        // The check runs on the calling thread before posting, so a missing observer fails at once
        // instead of inside the handler.
        if (this.processor.sessionProxy == null) {
            throw new RuntimeException("ACME_ERROR:setMetadataCallback should be called before startPreview");
        }
        this.processor.sessionHandler.post(() -> {
            dispatchMetadata(marker);
        });
    }

}
