/*
 * Marks each key in CaptureMetadataHelper.feedbackKeys for transfer on every composed capture
 * result; the frame argument is unused.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public final class MetadataTransferCallback extends CaptureResultHandler {
    @Override
    public void apply(CaptureResultComposition result, AlgoFrame frame) {
        for (CaptureResult.Key key : CaptureMetadataHelper.feedbackKeys) {
            result.addMetadataToTransfer(key);
        }
    }
}
