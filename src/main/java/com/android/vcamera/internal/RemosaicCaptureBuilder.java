/*
 * Picks the single output surface for a remosaic capture request. addDefaultSurfaces clears every
 * surface in params from the template, then adds the raw output when remosaic or multi-frame
 * capture is requested and vifMode is not 3; otherwise it adds the YUV output. onRequestBuilt
 * copies the configured upscale factor onto the request after it is built.
 */
package com.android.vcamera.internal;

import android.view.Surface;

/**
 * Capture request builder for remosaic mode; picks the capture surface by
 * whether hardware remosaic applies.
 */
public final class RemosaicCaptureBuilder extends VifCaptureRequestBuilder {

    public final RemosaicArtProcessor config;

    public RemosaicCaptureBuilder(
            RemosaicArtProcessor config, VModeInfo treeModeSettings, FieldSupplier requestSettings,
            CameraCommandExecutor zoomFramingController, AfScanController flashStatusFetcher) {
        super(treeModeSettings, requestSettings, zoomFramingController, flashStatusFetcher);
        this.config = config;
    }

    @Override
    public final void addDefaultSurfaces(RequestTemplate requestSurfaces) {
        // Removing every known surface first leaves only the one added below as a target.
        requestSurfaces.removeTargets(params.getAllSurfaces());
        // A missing key counts as false.
        final boolean isRemosaicOn =
                this.commandValues.containsKey(VivoRequestKeys.CAPTURE_REMOSIC) &&
                        (Boolean) this.commandValues.get(VivoRequestKeys.CAPTURE_REMOSIC);
        // only consulted when the remosaic key is not set
        final boolean isMultiFrame = !isRemosaicOn &&
                this.commandValues.containsKey(VivoRequestKeys.CAPTURE_MULTI_FRAME) &&
                        (Boolean) this.commandValues.get(VivoRequestKeys.CAPTURE_MULTI_FRAME);
        // Example: remosaic requested with vifMode 3 gives false, so the YUV index is used; with
        // vifMode 2 it gives true and the raw index is used.
        final boolean isHardWareRemosaic = (isRemosaicOn || isMultiFrame)
                & (!(this.config.vifMode == 3));
        VCameraLog.logDebug("RemosaicMode", "getCaptureSurfaceIndex isHardWareRemosaic " + isHardWareRemosaic);
        // The index selects from params.getAllSurfaces() and must be in range, or get throws.
        final int index = isHardWareRemosaic ? this.config.mRawOutput : this.config.mYuvOutput;
        LogUtil.logValue(index, "index = ", "RemosaicMode");
        requestSurfaces.addTarget((Surface) params.getAllSurfaces().get(index));
    }

    @Override
    public final void onRequestBuilt(ParamsHolder paramsHolder) {
        // The factor is written regardless of which surface was chosen.
        paramsHolder.params.setVivoValue(VivoCaptureRequest.remosaicUpscaleFactor, this.config.mScaleFactor);
    }

}
