/*
 * Capture request builder for one mode that consults a RemosaicState. It refuses remosaic or
 * multi-frame commands set to true when remosaic support is 0, and it chooses the single surface
 * of the mode that a request template targets. addDefaultSurfaces clears all of the mode's
 * surfaces from the template, then adds either the surface at index 0 or the one at the state's
 * remosaic index.
 */
package com.android.vcamera.internal;

import android.view.Surface;

public final class FrontNormalCaptureMode extends VifCaptureRequestBuilder {

    public final RemosaicState state;

    public FrontNormalCaptureMode(RemosaicState state, VModeInfo modeInfo, FieldSupplier paramManager, CameraCommandExecutor controlManager, AfScanController vendorConfig) {
        super(modeInfo, paramManager, controlManager, vendorConfig);
        this.state = state;
    }

    @Override
    public final void setCaptureCommand(final PipPreviewConfig key, final Object value) {
        VCameraLog.logDebug("FrontNormalMainMode", "attempt to setCaptureCommand: " + key.name + " value: " + value);

        // True only when one of the two keys carries true; a false value passes through to the
        // parent, and a non-Boolean value for either key fails the cast.
        final boolean isRemoSicUpscale = key.name.equals("vivo.capture.remosic") && (boolean) value || key.name.equals("vivo.capture.multi_frame") && (boolean) value;
        if (isRemoSicUpscale && (state.remosaicSupport == 0)) {
            VCameraLog.throwRuntime("ACME_ERROR:current camera id: " + modeInfo.camera.cameraId + " do not support remosaic or upscale");
            // If throwRuntime returns, throw null raises a NullPointerException, so the parent
            // never receives the command.
            throw null;
        } else {
            super.setCaptureCommand(key, value);
        }
    }

    @Override
    public final void addDefaultSurfaces(final RequestTemplate template) {
        // Removing every surface of the mode first means that, after this method, the only one of
        // them left on the template is the one added below.
        template.removeTargets(params.getAllSurfaces());

        // Reads the commands already stored in commandValues, not an incoming key; a key stored
        // with false does not count.
        boolean isRemoSicUpscale = commandValues.containsKey(VivoRequestKeys.CAPTURE_REMOSIC) && (Boolean) commandValues.get(VivoRequestKeys.CAPTURE_REMOSIC) || commandValues.containsKey(VivoRequestKeys.CAPTURE_MULTI_FRAME) && (Boolean) commandValues.get(VivoRequestKeys.CAPTURE_MULTI_FRAME);

        VCameraLog.logDebug("FrontNormalMainMode", "getCaptureSurfaceIndex");
        int indexOfTargetSurface = 0;
        // Example: with nonzero support, remosaic mode on and neither command true,
        // remosaicSurfaceIndex is chosen; a true remosaic or multi-frame command keeps index 0.
        if (state.remosaicSupport != 0 && state.settings.getRemosaicMode() && !isRemoSicUpscale) {
            indexOfTargetSurface = state.remosaicSurfaceIndex;
        }

        final Surface t = (Surface) params.getAllSurfaces().get(indexOfTargetSurface);
        VCameraLog.logDebug("FrontNormalMainMode", "index = " + indexOfTargetSurface + " surface: " + t);

        template.addTarget(t);
    }
}
