/*
 * For preview thumbnail requests, turns software encoding off and low latency on in the request's
 * algorithm parameters, logs them, and hands the request to algoService with a new
 * PreviewThumbnailEntity.
 */
package com.android.vcamera.internal;

public final class PreviewThumbnailYuvProcessor extends ThumbnailYuvEntity {


    @Override
    public final String getTag() {
        return "PreviewThumbnailYuvEntity";
    }

    @Override
    public final void processImpl(AlgoFrame request) {

        AlgoExtendRequestConfig extendConfig = request.getAlgoParams();
        extendConfig.swEncodeEnabled = false;
        extendConfig.lowLatencyEnabled = true;

        VCameraLog.logDebug("PreviewThumbnailYuvEntity", "processImpl algoExtendRequestConfig=" + extendConfig);
        PreviewThumbnailEntity entity = new PreviewThumbnailEntity(this, request);
        algoService.onOutputConfigured(request, entity);
    }
}
