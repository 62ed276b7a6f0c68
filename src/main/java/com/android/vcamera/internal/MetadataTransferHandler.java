package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/** Adds every key of the shared capture result key list to the composition's transfer set. */
public final class MetadataTransferHandler extends CaptureResultHandler {

    @Override
    public void apply(CaptureResultComposition composition, AlgoFrame frame) {
        // Uses no data from the frame, so every composition gets the same keys whatever the frame
        // holds.
        for (CaptureResult.Key<?> key : CaptureMetadataHelper.controlKeys) {
            composition.addMetadataToTransfer(key);
        }
    }
}
