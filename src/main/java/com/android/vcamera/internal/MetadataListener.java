/*
 * Capture callback that passes each capture result on to the preview mode's metadata callback, on
 * that mode's session handler. onDrmKeysLoaded checks that a metadata callback exists and then
 * posts dispatchResult. dispatchResult unwraps the CaptureResult and calls onCaptureProgressed on
 * the forwarder.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

public final class MetadataListener extends BaseCaptureCallback2 {

    public final CameraPreviewMode listener;

    public MetadataListener(CameraPreviewMode metadata) {
        super(metadata);
        this.listener = metadata;
    }

    public final void dispatchResult(ConnectionBase result) {
        CaptureResultListener captureResultListener = listener.metadataCallback;
        // Both casts expect the concrete wrapper and forwarder types; any other type throws
        // ClassCastException.
        CaptureResult captureResult = ((CaptureResultWrapper) result).captureResult;
        ((MetadataCallbackForwarder) captureResultListener).onCaptureProgressed(captureResult);
    }

    @Override
    public final void onDrmKeysLoaded(CameraSessionHost cameraSession, CaptureRequestData captureRequest,
                        CaptureResultWrapper captureResult) {
        ConnectionBase result = captureResult;
        CameraDeviceHolder baseModule = listener;
        // The metadata callback must be set before preview starts. A null one throws instead of
        // silently dropping the result.
        if (baseModule.metadataCallback == null) {
            throw new RuntimeException("VIVO_ERROR:setMetadataCallback should be called before startPreview");
        } else {
            baseModule.sessionHandler.post(() -> dispatchResult(result));
        }
    }
}
