package com.android.vcamera.internal;

import android.view.Surface;

/**
 * Capture request builder for remosaic mode; picks the capture surface by
 * whether hardware remosaic applies.
 */
public final class RemosaicCaptureBuilder extends VifCaptureRequestBuilder {

    public final RemosaicConfig config;

    public RemosaicCaptureBuilder(
            RemosaicConfig config, VModeInfo treeModeSettings, RequestSettings requestSettings,
            ZoomState zoomFramingController, FlashStatusFetcher flashStatusFetcher) {
        super(treeModeSettings, requestSettings, zoomFramingController, flashStatusFetcher);
        this.config = config;
    }

    @Override
    public final void addDefaultSurfaces(RequestTemplate requestSurfaces) {
        // Every holder surface is removed first so that only the one chosen below remains a
        // target.
        requestSurfaces.removeTargets(surfaceHolder.getSurfaces());
        // A missing key counts as off.
        final boolean isRemosaicOn =
                this.captureParams.containsKey(RemosaicRequestKeys.CAPTURE_REMOSIC) &&
                        (Boolean) this.captureParams.get(RemosaicRequestKeys.CAPTURE_REMOSIC);
        // only consulted when the remosaic key is not set
        final boolean isMultiFrame = !isRemosaicOn &&
                this.captureParams.containsKey(RemosaicRequestKeys.CAPTURE_MULTI_FRAME) &&
                        (Boolean) this.captureParams.get(RemosaicRequestKeys.CAPTURE_MULTI_FRAME);
        // remosaicType 3 forces the software surface even when remosaic or multi-frame is
        // requested.
        final boolean isHardWareRemosaic = (isRemosaicOn || isMultiFrame)
                & (!(this.config.remosaicType == 3));
        VCameraLog.logDebug("RemosaicMode", "getCaptureSurfaceIndex isHardWareRemosaic " + isHardWareRemosaic);
        // The index selects from surfaceHolder.getSurfaces() and must be in range, or get throws.
        final int index = isHardWareRemosaic ? this.config.hardwareSurfaceIndex : this.config.softwareSurfaceIndex;
        LogUtil.logValue(index, "index = ", "RemosaicMode");
        requestSurfaces.addTarget((Surface) surfaceHolder.getSurfaces().get(index));
    }

    @Override
    public final void onRequestBuilt(ParamsHolder paramsHolder) {
        // The configured upscale factor is written onto every built request.
        paramsHolder.params.setVivoValue(VivoCaptureRequest.remosaicUpscaleFactor, this.config.upscaleFactor);
    }

}
