/*
 * Runs the config, handler and callback metadata transfer steps, in that order, on each capture
 * result composition, building fresh step objects on every call.
 */
package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public final class CaptureResultProcessor extends CaptureResultHandler {

    public CaptureResultProcessor(CaptureMetadataHelper helper) {
        super();
    }

    @Override
    public final void apply(CaptureResultComposition composition, AlgoFrame request) {
        new MetadataTransferConfig().apply(composition, request);
        new MetadataTransferHandler().apply(composition, request);
        new MetadataTransferCallback().apply(composition, request);
    }
}
